/*
 * When invoked with a livestream event, it forwards that event unchanged to the view model's
 * tracking, acting as a plain callback.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent

internal class LivestreamStartedEventTracker(private val viewModel: LiveViewModel) :
    (LivestreamEvent) -> Unit {
    override fun invoke(event: LivestreamEvent) {
        viewModel.trackLivestreamEvent(event)
    }
}
