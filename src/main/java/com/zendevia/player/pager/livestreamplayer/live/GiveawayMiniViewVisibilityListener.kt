/*
 * Acts as a Boolean visibility callback that shows or hides the giveaway mini view. It then tells
 * the link header to switch visibility on every call, whatever the value.
 */
package com.zendevia.player.pager.livestreamplayer.live

import androidx.core.view.isVisible
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLiveV2Binding

internal class GiveawayMiniViewVisibilityListener(private val binding: FwLivestreamPlayerFragmentLiveV2Binding) :
    (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        binding.giveawayMiniView.isVisible = isVisible
        binding.linkHeaderView.switchVisible()
    }
}
