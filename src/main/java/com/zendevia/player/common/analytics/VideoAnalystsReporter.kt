/*
 * Filters video analytics events before they reach the host app reporter, dropping a repeat of a
 * once-only event for a video that has already had it. The class names of passed events are stored
 * per video id; clear wipes that record, so once-only events are reported again afterwards.
 */
package com.zendevia.player.common.analytics

import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.player.VideoAnalyticsEvent

/**
 * the class is responsible for reporting analytics events
 * Main responsibility is to prevent reporting of duplicated events
 */
class VideoAnalystsReporter(
    val hostAppAnalyticsReporter: HostAppAnalyticsReporter
) {
    /**
     * Qualified names can be null, hence filterNotNull; only these names are subject to dropping.
     */
    private val noneRepeatableEvents = setOf(
        VideoAnalyticsEvent.OnStarted::class.qualifiedName,
        VideoAnalyticsEvent.OnEnded::class.qualifiedName,
        VideoAnalyticsEvent.OnImpression::class.qualifiedName,
        VideoAnalyticsEvent.OnFirstQuartile::class.qualifiedName,
        VideoAnalyticsEvent.OnSecondQuartile::class.qualifiedName,
        VideoAnalyticsEvent.OnThirdQuartile::class.qualifiedName,
        VideoAnalyticsEvent.OnLast90PercentOfTheVideo::class.qualifiedName,
    ).filterNotNull().toSet()

    /**
     * Keys are video ids; values are the qualified names of events already passed for that video.
     */
    private val alreadySentEvent = mutableMapOf<String, MutableSet<String>>()

    private fun isSent(videoId: String?, eventName: String?): Boolean {
        if (videoId == null || eventName == null) return false
        return alreadySentEvent[videoId].orEmpty().contains(eventName)
    }

    private fun shouldDrop(event: VideoAnalyticsEvent): Boolean {
        val eventName = event::class.qualifiedName ?: return false
        val isNoneRepeatableEvent = noneRepeatableEvents.contains(eventName)
        // Every event that is not dropped is stored, repeatable or not. With a null video id
        // nothing is stored or dropped. A second OnStarted for video "a" is dropped, while
        // repeated OnClickMute events always pass.
        return if (isNoneRepeatableEvent && isSent(event.videoInfo?.id, eventName)) {
            true
        } else {
            store(event.videoInfo?.id, eventName)
            false
        }
    }

    private fun store(videoId: String?, eventName: String?) {
        if (videoId == null || eventName == null) return
        val events = alreadySentEvent[videoId] ?: mutableSetOf<String>().also {
            alreadySentEvent[videoId] = it
        }
        events.add(eventName)
    }

    fun clear() {
        alreadySentEvent.clear()
    }

    fun report(event: VideoAnalyticsEvent) {
        if (!shouldDrop(event)) {
            hostAppAnalyticsReporter.report(event)
        }
    }
}
