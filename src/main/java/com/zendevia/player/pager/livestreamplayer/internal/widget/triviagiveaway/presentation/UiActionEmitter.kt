package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

/**
 * A class that emits multiple UI actions in sequence.
 */
internal class UiActionEmitter(
    private val uiActions: Array<TriviaGiveawayUiAction>,
    private val viewModel: TriviaGiveawayViewModel
) {

    suspend fun run() {
        // Emits in array order, one at a time; an empty array emits nothing.
        uiActions.forEach() { action -> viewModel._uiAction.emit(action) }    }
}
