/*
 * Runs feed GraphQL queries over HTTP and maps each parsed outcome onto a remote response type.
 * Subclasses supply the initial and follow-up query text. fetchPage sends the initial query only
 * when the network is available, and fetchNextPage sends a page query only while a cursor is
 * stored. Both go through fetchFeed, which refreshes the token, posts the query, parses the body
 * and, on success, stores feedId and nextCursor, so a successful first page is needed before
 * fetchNextPage can continue a feed.
 */
package com.zendevia.feed.internal.remote

import com.zendevia.authentication.Authenticator
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.feed.FeedResource
import com.zendevia.feed.FeedLogger
import com.zendevia.feed.internal.EmptyFeedResult
import com.zendevia.feed.internal.FeedNotFoundResult
import com.zendevia.feed.internal.FeedSuccessResult
import com.zendevia.feed.internal.UnknownResult
import com.zendevia.feed.internal.serialization.FeedResponseParser
import com.zendevia.gql.gqlFragment
import com.zendevia.logger.LogTarget
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.viewoptions.LogoConfig

internal abstract class RemoteFeedSource(
    val httpClient: HttpClient,
    val authenticator: Authenticator,
    val logger: FeedLogger,
    val shareBaseUrl: String,
    val feedResource: FeedResource,
    val networkMonitor: NetworkMonitor,
    val logoConfig: LogoConfig,
) : FeedRemoteDataSource {

    var feedId: String? = null
    /**
     * Cursor of the latest successful page; null before any page loads or after a page without
     * one, which makes fetchNextPage report end of feed.
     */
    var nextCursor: String? = null

    val feedFragment = gqlFragment(FeedFragmentBuilder)
    val nodesFragment = gqlFragment(NodesFragmentBuilder(this))
    val pageInfoFragment = gqlFragment(PageInfoFragmentBuilder)

    abstract fun buildInitialQuery(pageSize: Int): String
    abstract fun buildPageQuery(pageSize: Int, feedId: String?, cursor: String?): String

    /**
     * With no stored cursor, no request is made and EndOfFeedResponse is returned; unlike
     * fetchPage, no network check happens here.
     */
    override suspend fun fetchNextPage(pageSize: Int): FeedRemoteResponse =
        nextCursor?.let { cursor -> fetchFeed(query = buildPageQuery(pageSize, feedId, cursor)) }
            ?: EndOfFeedResponse

    override suspend fun fetchPage(pageSize: Int): FeedRemoteResponse {
        val query = buildInitialQuery(pageSize)
        return if (networkMonitor.isNetworkAvailable()) {
            fetchFeed(query = query)
        } else {
            NoInternetResponse
        }
    }

    private suspend fun fetchFeed(query: String): FeedRemoteResponse {
        // A refreshed token is requested for every call; an invalid one returns an ErrorResult
        // before any HTTP request is sent.
        val token = authenticator.getRefreshedToken()
        if (!token.isValid) {
            logger.e("Token was not valid", LogTarget.REMOTE)
            return ErrorResult(IllegalStateException("The token is not valid"))
        }
        // The query goes as a raw GraphQL body over POST, with the client cache turned off for
        // every page request.
        val request = HttpRequest.Builder("/fireworql")
            .headers(token.buildHeaders(mapOf("Content-Type" to "application/graphql")))
            .body(query)
            .useCache(false)
            .method(HttpRequest.Method.POST)
            .build()

        // Transport failures pass through as ErrorResult carrying their throwable; only a Success
        // body is parsed.
        return when (val feedResultState = httpClient.execute(request)) {
            is RequestState.Success -> {
                // Any exception thrown while parsing or mapping is logged locally and remotely,
                // then returned as ErrorResult(e).
                try {
                    val result = FeedResponseParser.parseFeedResponse(feedResultState.value, feedResource)
                    when (result) {
                        is FeedSuccessResult -> {
                            logger.v("Response received - nodes list size: ${result.nodes.size}", LogTarget.REMOTE)
                            // Stored state changes only here, so not-found, empty or failed
                            // responses leave the previous feedId and cursor in place.
                            feedId = result.feedId
                            nextCursor = result.nextCursor
                            FeedPageResult(
                                nodes = result.nodes,
                                nextCursor = result.nextCursor,
                                feedResource = result.feedResource,
                                variant = result.variant
                            )
                        }
                        is FeedNotFoundResult -> {
                            logger.i("Error fetching result: Feed not found")
                            NotFoundResponse
                        }
                        is EmptyFeedResult -> {
                            logger.i("End Of Feed Results")
                            EndOfFeedResponse
                        }
                        else -> {
                            // Every remaining outcome lands here; only UnknownResult adds its
                            // message to the local log, and the returned error is generic in all
                            // cases.
                            val message = if (result is UnknownResult) {
                                "Error fetching result: ${result.message}"
                            } else {
                                "Error fetching result"
                            }
                            logger.e(message)
                            logger.e("Feed result was error", LogTarget.REMOTE)
                            ErrorResult(IllegalStateException("Feed result was not success"))
                        }
                    }
                } catch (e: Exception) {
                    logger.e("Error fetching remote service", exception = e)
                    logger.e("message = ${e.message} - stacktrace = ${e.stackTraceToString()}", LogTarget.REMOTE)
                    ErrorResult(e)
                }
            }
            is RequestState.Error -> {
                ErrorResult(feedResultState.e)
            }
        }
    }
}
