/*
 * Hands every livestream event straight to the view model's tracking, so it can be used wherever a
 * plain event callback is expected.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent

internal class EnterLivestreamEventTracker(private val viewModel: LiveViewModel) :
    (LivestreamEvent) -> Unit {
    override fun invoke(event: LivestreamEvent) {
        viewModel.trackLivestreamEvent(event)
    }
}
