/*
 * Defines the streamable feed element and the livestream data class that implements it. Streamable
 * adds provider, replay, schedule and start text, status and trailer video to FeedElement.
 * Livestream fills those and adds key moments, subtitles, replay and announcement fields. Its one
 * derived value is the vertical check, which prefers the stream's own aspect ratio and falls back
 * to the trailer's.
 */
package com.zendevia.common.feed

import com.zendevia.common.livestream.LivestreamKeyMoment
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.product.Product
import com.zendevia.common.video.VideoSubtitle

/** A feed element that streams: a livestream, live or replayed. */
sealed interface Streamable : FeedElement {
    val providerInfo: LivestreamProviderInfo
    val replay: LivestreamReplay?
    val scheduledAtStr: String?
    val startedAtStr: String?
    val status: LivestreamStatus
    val trailer: Video
}

/** A livestream of a feed; its poster, size and frame come from its [trailer] video. */
data class Livestream(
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
    override val providerInfo: LivestreamProviderInfo,
    override val replay: LivestreamReplay?,
    override val scheduledAtStr: String?,
    override val startedAtStr: String?,
    override val status: LivestreamStatus,
    val keyMoments: List<LivestreamKeyMoment>,
    override val channelId: String?,
    override val requiresAccessCode: Boolean,
    val actionUrl: String?,
    val duration: Double?,
    override val trailer: Video,
    val subtitles: List<VideoSubtitle>,
    val replayEnabled: Boolean,
    val announcement: String?,
    val aspectRatio: Double?,
    /** A finished livestream played again as live: chat and interactions come from its history. */
    val isReStreamEvent: Boolean = false,
) : Streamable {
    /**
     * An aspectRatio of 0.5625 (9:16) gives true and 1.78 gives false. A null aspectRatio defers
     * to trailer.isVerticalAspectRatio.
     */
    override val isVerticalAspectRatio: Boolean
        get() = aspectRatio?.let { it < 1.0 } ?: trailer.isVerticalAspectRatio

    companion object {
        /**
         * Because it is a const in the companion, it is a static field of Livestream, which is
         * where Java serialization looks up the stream version id.
         */
        const val serialVersionUID = 1L
    }
}
