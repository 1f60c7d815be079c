/*
 * Maps an optional feed resource to flat tracking fields that are computed once at construction: a
 * type label, a channel id and a playlist id. Each when lists every case with no else branch, so a
 * new resource kind will not compile until all three fields handle it.
 */
package com.zendevia.datatracking

import com.zendevia.common.feed.FeedResource

internal class FeedResourceInfoProvider(feedResource: FeedResource?) {

    val feedType: String = when (feedResource) {
        is FeedResource.Channel -> "channel"
        is FeedResource.ChannelHashtag -> "channel_hashtag"
        is FeedResource.DynamicContent -> "dynamic_content"
        is FeedResource.Playlist -> "playlist"
        is FeedResource.Sku -> "sku"
        is FeedResource.ShareUrl -> "share_url"
        is FeedResource.SingleContent -> "single_content"
        // Discovery is matched by identity rather than with is, and it yields the label discover.
        FeedResource.Discovery -> "discover"
        is FeedResource.VideoADs -> "video_ads"
        // With no resource, feedType is the empty string while both ids are null.
        null -> ""
    }

    val channelId: String? = when (feedResource) {
        is FeedResource.Channel -> feedResource.channelId
        is FeedResource.ChannelHashtag -> feedResource.channelId
        is FeedResource.DynamicContent -> feedResource.channelId
        is FeedResource.Playlist -> feedResource.channelId
        is FeedResource.Sku -> feedResource.channelId
        is FeedResource.VideoADs -> feedResource.channelId
        is FeedResource.ShareUrl, is FeedResource.SingleContent, FeedResource.Discovery, null -> null
    }

    /**
     * Only a playlist carries a playlist id; for example, a Playlist resource gives feedType
     * playlist plus its own channelId and playlistId.
     */
    val playlistId: String? = when (feedResource) {
        is FeedResource.Playlist -> feedResource.playlistId
        is FeedResource.Channel,
        is FeedResource.ChannelHashtag,
        is FeedResource.DynamicContent,
        is FeedResource.Sku,
        is FeedResource.ShareUrl,
        is FeedResource.SingleContent,
        FeedResource.Discovery,
        is FeedResource.VideoADs,
        null -> null
    }
}
