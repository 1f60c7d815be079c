/*
 * Holds one feed video's data: the FeedElement properties plus video-only extras such as call to
 * action, subtitles, hashtags and ad tag, and it works out orientation from the stored dimensions.
 */
package com.zendevia.common.feed

import com.zendevia.common.Interaction
import com.zendevia.common.cta.CallToAction
import com.zendevia.common.product.Product
import com.zendevia.common.video.Badge
import com.zendevia.common.video.VideoSubtitle

/**
 * Being a data class, equality, hashCode and copy cover every constructor property, including the
 * lists.
 */
data class Video(
    override val id: String,
    override val variant: String,
    override val feedResource: FeedResource?,
    override val shareUrl: String?,
    override val caption: String,
    override val isFrameless: Boolean,
    override val posterId: String?,
    override val posterUrl: String,
    override val playbackUrl: String?,
    override val width: Int?,
    override val height: Int?,
    override val logo: String?,
    override val products: List<Product>,
    override val channelId: String?,
    override val requiresAccessCode: Boolean,
    val callToAction: CallToAction?,
    val duration: Double?,
    val badge: Badge?,
    val engagementUrl: String,
    val hashtags: List<String>,
    val interactions: List<Interaction>,
    val videoSubtitles: List<VideoSubtitle>,
    val vastTag: String?,
    val ctaButtonType: String?,
    val refVideoId: String?
) : FeedElement {
    companion object {
        /**
         * A const in the companion compiles to a static final long field on Video itself.
         */
        const val serialVersionUID = 1L
    }

    // Unknown dimensions count as vertical.
    override val isVerticalAspectRatio: Boolean
        get() {
            // For example, 1080×1920 gives true and 1920×1080 gives false; a square 1080×1080 also
            // gives false because the check is strictly greater.
            return width == null || height == null || height > width
        }
}
