package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

/**
 * Updates the chat username and refreshes the entered state with it.
 */
internal class ChatUsernameUpdate(
    private val viewModel: TriviaGiveawayViewModel
) {

    suspend operator fun invoke(chatUsername: String) {

        // Stored first so the copy below, and any Entered state built later, reads the new name.
        viewModel.chatUsername = chatUsername

        // re-publish the entered state so that it carries the new username
        val state = viewModel.state.value
        // Other states are left untouched.
        if (state is TriviaGiveawayViewModel.State.HasInteraction.Active.Entered) {
            viewModel.state.value = state.copy(nickName = viewModel.chatUsername ?: "")
        }
    }
}
