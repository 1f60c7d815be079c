/*
 * Acts as a Boolean visibility callback for the poll mini view. It shows or hides the view, has
 * the link header switch visibility, and then reports the new state to the fragment's view model.
 */
package com.zendevia.player.pager.livestreamplayer.live

import androidx.core.view.isVisible
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLiveV2Binding

internal class PollMiniViewVisibilityListener(
    private val binding: FwLivestreamPlayerFragmentLiveV2Binding,
    private val fragment: LiveFragmentV2
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        binding.pollMiniView.isVisible = isVisible
        binding.linkHeaderView.switchVisible()
        fragment.viewModel.onPollVisibilityChanged(isVisible)
    }
}
