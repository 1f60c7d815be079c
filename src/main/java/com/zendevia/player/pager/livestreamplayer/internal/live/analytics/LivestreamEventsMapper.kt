/*
 * Converts livestream events into the tracking library's livestream visitor events. The caller
 * supplies the play id, payload map and playable, and every result carries them, so each event
 * type maps one-to-one onto a tracking event. Only the highlighted-product click adds fields of
 * its own. The when covers the sealed interface with no else branch, so a new event type stops
 * compilation until it gets a mapping here.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.analytics

import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.common.Playable

object LivestreamEventsMapper {
    /**
     * This is a member extension, so the caller needs the object in scope, through
     * with(LivestreamEventsMapper) or by importing the function.
     */
    fun LivestreamEvent.toTrackingEvent(
        playId: String,
        livestreamPayload: Map<String, Any>,
        playable: Playable
    ): TrackingEvent.VisitorEvent.Livestream = when (this) {
        is LivestreamEvent.ClickedHighlightedProduct -> {
            // The store id and currency are read from the event itself, while the other three
            // values are the shared arguments.
            TrackingEvent.VisitorEvent.Livestream.ClickedHighlightedProduct(
                playable = playable,
                playId = playId,
                livestreamPayload = livestreamPayload,
                businessStoreId = businessStoreId,
                currencyCode = currencyCode
            )
        }
        is LivestreamEvent.SendChat -> {
            TrackingEvent.VisitorEvent.Livestream.SendChat(
                playable = playable,
                playId = playId,
                livestreamPayload = livestreamPayload
            )
        }
        is LivestreamEvent.SendHeart -> {
            TrackingEvent.VisitorEvent.Livestream.SendHeart(
                playable = playable,
                playId = playId,
                livestreamPayload = livestreamPayload
            )
        }
        is LivestreamEvent.StartActiveWatch -> {
            TrackingEvent.VisitorEvent.Livestream.StartActiveWatch(
                playable = playable,
                playId = playId,
                livestreamPayload = livestreamPayload
            )
        }
        is LivestreamEvent.CountDownImpression -> {
            TrackingEvent.VisitorEvent.Livestream.CountDownImpression(
                playable = playable,
                playId = playId,
                livestreamPayload = livestreamPayload
            )
        }
        is LivestreamEvent.CountDownAddToCalendarClicked -> {
            // The calendar click maps to a tracking type named CountDownAddToCalendar, without the
            // Clicked suffix.
            TrackingEvent.VisitorEvent.Livestream.CountDownAddToCalendar(
                playable = playable,
                playId = playId,
                livestreamPayload = livestreamPayload
            )
        }
        is LivestreamEvent.OnUserEngagedWithLiveStream -> {
            TrackingEvent.VisitorEvent.Livestream.OnUserEngagedWithLiveStream(
                playable = playable,
                playId = playId,
                livestreamPayload = livestreamPayload
            )
        }
    }
}
