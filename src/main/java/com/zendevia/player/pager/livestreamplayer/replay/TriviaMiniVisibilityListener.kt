/*
 * Sets the mini trivia giveaway view's visibility to the given value and calls the link header's
 * switchVisible; unlike the poll and question versions, it collapses no other views.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import androidx.core.view.isVisible
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentReplayV2Binding

internal class TriviaMiniVisibilityListener(
    private val binding: FwLivestreamPlayerFragmentReplayV2Binding,
) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        binding.triviaGiveawayMiniView.isVisible = it
        binding.linkHeaderView.switchVisible()
    }
}
