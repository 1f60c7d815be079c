/*
 * When given true, collapses whichever of the question, poll and trivia giveaway views are
 * showing, so the giveaway does not share the screen with them; false leaves everything as it is.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import androidx.core.view.isVisible
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentReplayV2Binding

internal class GiveawayVisibilityListener(
    private val binding: FwLivestreamPlayerFragmentReplayV2Binding,
) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        if (it) {
            // Each collapse is requested only for a view that is currently visible, so hidden
            // views are left alone.
            if (binding.questionView.isVisible) {
                binding.questionView.requestCollapse()
            }
            if (binding.pollView.isVisible) {
                binding.pollView.requestCollapse()
            }
            if (binding.triviaGiveawayView.isVisible) {
                binding.triviaGiveawayView.requestCollapse()
            }
        }
    }
}
