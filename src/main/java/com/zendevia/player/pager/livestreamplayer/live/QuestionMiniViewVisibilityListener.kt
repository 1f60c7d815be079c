/*
 * Acts as a Boolean visibility callback for the question mini view. It shows or hides the view,
 * asks the link header to switch visibility, and then passes the new state to the fragment's view
 * model.
 */
package com.zendevia.player.pager.livestreamplayer.live

import androidx.core.view.isVisible
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLiveV2Binding

internal class QuestionMiniViewVisibilityListener(
    private val binding: FwLivestreamPlayerFragmentLiveV2Binding,
    private val fragment: LiveFragmentV2
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        binding.questionMiniView.isVisible = isVisible
        binding.linkHeaderView.switchVisible()
        fragment.viewModel.onQuestionVisibilityChanged(isVisible)
    }
}
