/*
 * Converts a replay event into a livestream visitor tracking event by combining it with the
 * playable, play id and livestream payload the caller supplies.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.analytics

import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.common.Playable

internal object ReplayEventsMapper {
    fun ReplayEvent.toTrackingEvent(
        playable: Playable,
        playId: String,
        livestreamPayload: Map<String, Any?>,
    ): TrackingEvent.VisitorEvent.Livestream {
        // The event's own businessStoreId and currencyCode are passed after the caller-supplied
        // context to build ClickedHighlightedProduct.
        return when (this) {
            is ReplayEvent.ClickedHighlightedProduct -> {
                TrackingEvent.VisitorEvent.Livestream.ClickedHighlightedProduct(
                    playable,
                    playId,
                    livestreamPayload,
                    businessStoreId,
                    currencyCode
                )
            }
        }
    }
}
