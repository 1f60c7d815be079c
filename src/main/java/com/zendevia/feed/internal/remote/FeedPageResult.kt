/*
 * Remote response holding one fetched feed page: its nodes, next cursor, resource and variant,
 * with a played index defaulting to 0 and an empty ads list. Its toString labels it Success.
 */
package com.zendevia.feed.internal.remote

import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.feed.internal.remote.model.NodeRemoteModel

internal data class FeedPageResult(
    val nodes: List<NodeRemoteModel>,
    val nextCursor: String? = null,
    val latestPlayedIndex: Int = 0,
    val feedResource: FeedResource,
    val variant: String,
    val adsVideo: List<Video> = emptyList()
) : FeedRemoteResponse {
    override fun toString(): String =
        "Success(nodes=$nodes, nextCursor=$nextCursor, latestPlayedIndex=$latestPlayedIndex, " +
            "feedResource=$feedResource, variant=$variant, adsVideo=$adsVideo)"
}
