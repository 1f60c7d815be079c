/*
 * Sets the mini poll view's visibility to the given value and calls the link header's
 * switchVisible. When showing, it also collapses any visible question, giveaway or trivia giveaway
 * view.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import androidx.core.view.isVisible
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentReplayV2Binding

internal class PollMiniVisibilityListener(
    private val binding: FwLivestreamPlayerFragmentReplayV2Binding,
) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        binding.pollMiniView.isVisible = it
        // Called for both true and false, after the mini view's visibility has been set.
        binding.linkHeaderView.switchVisible()
        if (it) {
            if (binding.questionView.isVisible) {
                binding.questionView.requestCollapse()
            }
            if (binding.giveawayView.isVisible) {
                binding.giveawayView.requestCollapse()
            }
            if (binding.triviaGiveawayView.isVisible) {
                binding.triviaGiveawayView.requestCollapse()
            }
        }
    }
}
