/*
 * Tracks viewing progress of a stream: the suspending startTracking gets the streamable and a
 * callback for engaged-view events, and stopTracking ends tracking.
 */
package com.zendevia.player.pager.livestreamplayer.internal.eventtracking

import com.zendevia.common.feed.Streamable
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent

internal interface LivestreamProgressTracker {
    suspend fun startTracking(
        streamable: Streamable,
        engagedViewEventCallback: (event: LivestreamEvent) -> Unit
    )

    fun stopTracking()
}
