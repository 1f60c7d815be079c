/*
 * Lists a feed's content sources as one sealed, serializable class, each subclass holding the ids
 * its source needs; all but ShareUrl, SingleContent and Discovery carry a channel id.
 */
package com.zendevia.common.feed

import java.io.Serializable

/** Where a feed's content comes from. */
sealed class FeedResource : Serializable {
    data class Channel(val channelId: String) : FeedResource()
    data class Playlist(val channelId: String, val playlistId: String) : FeedResource()
    data class DynamicContent(val channelId: String, val dynamicContentParameters: Map<String, List<String>>) : FeedResource()
    data class ChannelHashtag(val channelId: String, val hashtagFilterExpression: String) : FeedResource()
    data class Sku(val channelId: String, val productIds: List<String>) : FeedResource()
    data class ShareUrl(val shareUrl: String) : FeedResource()
    data class SingleContent(val singleContentId: String) : FeedResource()
    data class VideoADs(val channelId: String, val vastXml: String? = null) : FeedResource()
    object Discovery : FeedResource() {
        /**
         * Returns the single Discovery object, so a deserialized copy is not a second instance.
         */
        private fun readResolve(): Any = Discovery
    }
}
