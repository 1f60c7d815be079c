package com.zendevia.feed.internal

import com.zendevia.common.feed.FeedResource

/**
 * On success RemoteFeedSource stores feedId and nextCursor; a null nextCursor ends further paging.
 */
internal data class FeedSuccessResult(
    val feedId: String,
    val nextCursor: String?,
    val nodes: List<FeedMediaContent>,
    val feedResource: FeedResource,
    val variant: String
) : FeedResult {
    override fun toString(): String =
        "Success(feedId=$feedId, nextCursor=$nextCursor, nodes=$nodes, feedResource=$feedResource, variant=$variant)"
}
