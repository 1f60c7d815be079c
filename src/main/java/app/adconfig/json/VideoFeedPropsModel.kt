/*
 * Gathers the properties for a video feed: content source, channel and playlist selectors, hashtag
 * and product filters, content id, share URL, layout mode, nested feed, player and ad
 * configurations, dynamic parameters, right margin and corner radius. As a data class it gets
 * equals, hashCode, copy and componentN functions generated from all fifteen constructor
 * properties, while toString is written by hand.
 */
package app.adconfig.json

import model.enums.ContentType
import model.enums.LayoutType

data class VideoFeedPropsModel(
    val source: ContentType? = null,
    val channel: String? = null,
    val playlist: String? = null,
    val playlistGroup: String? = null,
    val hashtagFilterExpression: String? = null,
    val productIds: List<String>? = null,
    val contentId: String? = null,
    val shareUrl: String? = null,
    val mode: LayoutType? = null,
    val videoFeedConfiguration: VideoFeedConfigModel? = null,
    val videoPlayerConfiguration: FWVideoPlayerConfigModel? = null,
    val dynamicContentParameters: Map<String, List<String>>? = null,
    val marginRight: Double? = null,
    val cornerRadius: Int? = null,
    val adConfiguration: AdConfigModel? = null
) {
    /**
     * New constructor properties must be added here by hand, because this override replaces the
     * generated toString that would include them automatically.
     */
    override fun toString(): String {
        return "FWVideoFeedPropsModel(source=$source, channel=$channel, playlist=$playlist, playlistGroup=$playlistGroup, hashtagFilterExpression=$hashtagFilterExpression, productIds=$productIds, contentId=$contentId, shareUrl=$shareUrl, mode=$mode, videoFeedConfiguration=$videoFeedConfiguration, videoPlayerConfiguration=$videoPlayerConfiguration, dynamicContentParameters=$dynamicContentParameters, marginRight=$marginRight, cornerRadius=$cornerRadius, adConfiguration=$adConfiguration)"
    }
}
