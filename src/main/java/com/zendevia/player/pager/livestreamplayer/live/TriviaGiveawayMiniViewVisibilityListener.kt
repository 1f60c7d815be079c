/*
 * Acts as a Boolean visibility callback that shows or hides the trivia giveaway mini view. It then
 * tells the link header view to switch its visibility on every call.
 */
package com.zendevia.player.pager.livestreamplayer.live

import androidx.core.view.isVisible
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLiveV2Binding

internal class TriviaGiveawayMiniViewVisibilityListener(private val binding: FwLivestreamPlayerFragmentLiveV2Binding) :
    (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        binding.triviaGiveawayMiniView.isVisible = isVisible
        binding.linkHeaderView.switchVisible()
    }
}
