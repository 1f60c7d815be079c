package com.zendevia.feed.internal.remote

import com.zendevia.gql.GqlField

/** What a feed source answers for one page. */
internal sealed interface FeedRemoteResponse

internal object EndOfFeedResponse : FeedRemoteResponse

internal object NoInternetResponse : FeedRemoteResponse

internal object NotFoundResponse : FeedRemoteResponse

/** Pages of one feed from the backend: the first, then each next one after the last cursor. */
internal interface FeedRemoteDataSource {
    suspend fun fetchPage(pageSize: Int): FeedRemoteResponse

    suspend fun fetchNextPage(pageSize: Int): FeedRemoteResponse
}

/** The feed's own fields. */
internal object FeedFragmentBuilder : (GqlField) -> Unit {
    override fun invoke(field: GqlField) {
        field.field("__typename")
        field.field("id")
    }
}

internal object PageInfoFragmentBuilder : (GqlField) -> Unit {
    override fun invoke(field: GqlField) {
        field.field("hasNextPage")
        field.field("endCursor")
    }
}

/** The page's edges: each node (a video or a livestream) and the variant it was picked by. */
internal class NodesFragmentBuilder(private val source: RemoteFeedSource) : (GqlField) -> Unit {
    override fun invoke(field: GqlField) {
        field.field("variant")
        field.field("node") { union { UnionFragmentBuilder(source)(this) } }
    }
}
