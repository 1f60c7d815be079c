/*
 * Turns each kind of FeedResource into the GraphQL query strings that fetch its pages.
 * feedSourceFor picks the source class for a resource and passes the parts of FeedSourceDeps
 * straight to the RemoteFeedSource constructor. Every source answers two overrides:
 * buildInitialQuery for the first page, and buildPageQuery for later ones, which gets the feed id
 * and the last cursor. Created feeds ask a create field first and then ask by id, dynamic feeds
 * repeat one query with a cursor, and single content asks for the same item each time.
 */
package com.zendevia.feed.internal.remote

import com.zendevia.authentication.Authenticator
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.feed.FeedResource
import com.zendevia.feed.FeedLogger
import com.zendevia.gql.GqlField
import com.zendevia.gql.GqlParameterType
import com.zendevia.gql.gqlQuery
import com.zendevia.gql.toParam
import com.zendevia.network.http.HttpClient
import com.zendevia.viewoptions.LogoConfig

/** What every feed source needs besides its resource. */
internal class FeedSourceDeps(
    val httpClient: HttpClient,
    val authenticator: Authenticator,
    val logger: FeedLogger,
    val shareBaseUrl: String,
    val networkMonitor: NetworkMonitor,
    val logoConfig: LogoConfig,
)

/**
 * A feed the backend creates on the first query ([createField] with [createParameters]); the next
 * pages are asked of it by id and cursor.
 */
internal open class CreatedFeedSource(
    deps: FeedSourceDeps,
    feedResource: FeedResource,
    private val createField: String,
    private val createParameters: List<GqlParameterType>,
) : RemoteFeedSource(deps.httpClient, deps.authenticator, deps.logger, deps.shareBaseUrl, feedResource, deps.networkMonitor, deps.logoConfig) {

    /** The feed's id and type, then one page of its items. */
    protected fun GqlField.feedPage(pageSize: Int, cursor: String?) {
        // Inlines the inherited feedFragment's fields into this selection, so the feed's own
        // fields come back next to itemsConnection rather than under a nested name.
        fields += feedFragment.fields
        // listOfNotNull drops the after parameter on the first page: pageSize 10 with a null
        // cursor gives itemsConnection(first: 10), and cursor "c1" adds after: "c1".
        field("itemsConnection", listOfNotNull("first" toParam pageSize, cursor?.let { "after" toParam it })) {
            fragment("pageInfo", pageInfoFragment)
            fragment("edges", nodesFragment)
        }
    }

    /**
     * The first page creates the feed: for a Channel it is
     * createChannelPersonalizedFeed(channelId: ...) around the feed fields and itemsConnection,
     * with no cursor.
     */
    override fun buildInitialQuery(pageSize: Int): String =
        gqlQuery { field(createField, createParameters) { feedPage(pageSize, null) } }.makeQueryString()

    /**
     * Later pages skip creation and ask for the feed by id; a null feedId is sent as an empty
     * string.
     */
    override fun buildPageQuery(pageSize: Int, feedId: String?, cursor: String?): String =
        gqlQuery { field("feed", listOf("id" toParam feedId.orEmpty())) { feedPage(pageSize, cursor) } }.makeQueryString()
}

/** One video or livestream by id: a single page. */
internal class SingleContentFeedSource(deps: FeedSourceDeps, private val resource: FeedResource.SingleContent) :
    RemoteFeedSource(deps.httpClient, deps.authenticator, deps.logger, deps.shareBaseUrl, resource, deps.networkMonitor, deps.logoConfig) {

    /**
     * One videoOrLiveStream by id, selected through the node union; pageSize is not used.
     */
    override fun buildInitialQuery(pageSize: Int): String =
        gqlQuery { field("videoOrLiveStream", listOf("id" toParam resource.singleContentId)) { union { UnionFragmentBuilder(this@SingleContentFeedSource)(this) } } }
            .makeQueryString()

    /**
     * Any later page sends the same query again, ignoring feedId and cursor.
     */
    override fun buildPageQuery(pageSize: Int, feedId: String?, cursor: String?): String = buildInitialQuery(pageSize)
}

/** A channel's feed picked by the host's parameters; its pages are asked again with the cursor. */
internal class DynamicContentFeedSource(deps: FeedSourceDeps, private val resource: FeedResource.DynamicContent) :
    RemoteFeedSource(deps.httpClient, deps.authenticator, deps.logger, deps.shareBaseUrl, resource, deps.networkMonitor, deps.logoConfig) {

    private fun query(pageSize: Int, cursor: String?) = gqlQuery {
        // Each entry of dynamicContentParameters becomes a list parameter inside one parameters
        // map, so category to [shoes, bags] is sent as parameters: {category: [shoes, bags]}.
        val parameters = GqlParameterType.MapParam("parameters",
            resource.dynamicContentParameters.map { (key, values) -> GqlParameterType.ListParam(key, values) })
        // There is no feed id here: each page repeats channelId and parameters, and adds after
        // only when a cursor is given.
        field("dynamicContentFeed", listOfNotNull("channelId" toParam resource.channelId, parameters, "first" toParam pageSize,
            cursor?.let { "after" toParam it })) {
            // The answer is a union: the item connection on success, or one of three error types
            // that each carry only a message.
            union {
                field("DynamicContentFeedItemConnection") {
                    fragment("pageInfo", pageInfoFragment)
                    fragment("edges", nodesFragment)
                }
                field("DynamicContentBadConfigError") { field("message") }
                field("DynamicContentBadValueError") { field("message") }
                field("ChannelNotFoundError") { field("message") }
            }
        }
    }.makeQueryString()

    override fun buildInitialQuery(pageSize: Int): String = query(pageSize, null)

    /**
     * feedId is ignored; the cursor alone moves this feed forward.
     */
    override fun buildPageQuery(pageSize: Int, feedId: String?, cursor: String?): String = query(pageSize, cursor)
}

/** The source of each feed resource's pages. Ad feeds have none: their videos come from the ads repository. */
internal fun feedSourceFor(resource: FeedResource, deps: FeedSourceDeps): RemoteFeedSource = when (resource) {
    // The when covers every FeedResource subtype. VideoADs throws IllegalArgumentException, so
    // asking the data source factory for an ad feed fails. The created kinds differ only in the
    // create field and its parameters; Sku sends its product ids as one list parameter.
    FeedResource.Discovery -> CreatedFeedSource(deps, resource, "createDiscoverFeed", emptyList())
    is FeedResource.Channel -> CreatedFeedSource(deps, resource, "createChannelPersonalizedFeed", listOf("channelId" toParam resource.channelId))
    is FeedResource.Playlist -> CreatedFeedSource(deps, resource, "createChannelPlaylistFeed",
        listOf("channelId" toParam resource.channelId, "playlistId" toParam resource.playlistId))
    is FeedResource.ChannelHashtag -> CreatedFeedSource(deps, resource, "createChannelHashtagFeed",
        listOf("channelId" toParam resource.channelId, "hashtagFilterExpression" toParam resource.hashtagFilterExpression))
    is FeedResource.Sku -> CreatedFeedSource(deps, resource, "createChannelProductExtIdFeed",
        listOf("channelId" toParam resource.channelId, GqlParameterType.ListParam("productExtIds", resource.productIds)))
    is FeedResource.ShareUrl -> CreatedFeedSource(deps, resource, "createShareFeed", listOf("url" toParam resource.shareUrl))
    is FeedResource.SingleContent -> SingleContentFeedSource(deps, resource)
    is FeedResource.DynamicContent -> DynamicContentFeedSource(deps, resource)
    is FeedResource.VideoADs -> throw IllegalArgumentException("ad feeds come from the ads repository")
}
