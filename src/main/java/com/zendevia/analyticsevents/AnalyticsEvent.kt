package com.zendevia.analyticsevents

import com.zendevia.bus.FwBus
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.getBadge
import com.zendevia.common.hasCta
import com.zendevia.di.module.DiModule

/** An event the SDK reports to the host app (read through TorbeDex.analytics). */
interface AnalyticsEvent

/** What an analytics event tells about the video it concerns and the feed that showed it. */
data class VideoInfo(
    val id: String,
    val caption: String,
    val duration: Double?,
    val badge: String?,
    val hasCta: Boolean?,
    val feedType: String,
    val channelId: String?,
    val playlistId: String?,
    val embedInstanceId: String,
    val isAutoplay: Boolean?,
)

fun FeedElement.toVideoInfo(
    embedInstanceId: String,
    feedType: String,
    channelId: String?,
    playlistId: String?,
    isAutoplay: Boolean? = null,
): VideoInfo = VideoInfo(
    id = id,
    caption = caption,
    duration = when (this) {
        is Video -> duration
        is Livestream -> duration
    },
    badge = getBadge(),
    hasCta = hasCta(),
    feedType = feedType,
    channelId = channelId,
    playlistId = playlistId,
    embedInstanceId = embedInstanceId,
    isAutoplay = isAutoplay,
)

/** Hands the SDK's analytics events to the host app's bus. */
class HostAppAnalyticsReporter(private val bus: FwBus) {
    fun report(event: AnalyticsEvent) {
        bus.publish(event)
    }
}

val hostAppAnalyticsServiceModule: DiModule.() -> Unit = {
    singleProvide { HostAppAnalyticsReporter(provide()) }
}
