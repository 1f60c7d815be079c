package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects [TriviaGiveawayUiState] emissions and updates the view's state accordingly.
 *
 * This class is responsible for managing the visibility, active state, and specific UI
 * states such as answering, being a winner, or being entered into a giveaway.
 *
 * @param view The [TriviaGiveawayView] instance on which the state changes are applied.
 * @param onVisibilityChanged Callback invoked when the visibility state of the view changes.
 * @param onLaunched Callback invoked when the view is launched.
 */
internal class TriviaGiveawayViewObserveUiStateCollector(
    private val view: TriviaGiveawayView,
    private val onVisibilityChanged: (visible: Boolean) -> Unit,
    private val onLaunched: (launched: Boolean) -> Unit,
) : FlowCollector<TriviaGiveawayUiState> {
    override suspend fun emit(state: TriviaGiveawayUiState) {
        // This must run before the assignment below. It compares against the old visibility, so
        // the callback fires only on an actual change.
        if (view.isVisible != state.isVisible) onVisibilityChanged(state.isVisible)
        view.isVisible = state.isVisible
        view.isActive = state.isActive
        view.isSend = state.isSending || state.isSent
        // A winning state also counts as entered.
        view.isEntered = state.isEntered || state.isWined
        view.isKeyboardOpen = state.isKeyboardOpen

        view.binding.root.isVisible = state.isVisible
        // The first matching flag wins, so the order of these branches sets their priority. For
        // example, a state that is both entered and wined runs setupEntered.
        when {
            state.isAnsweringQuestion -> view.setupAnswerQuestion(state, onLaunched)

            state.isAnsweringEmail -> view.setupAnswerEmail(state, onLaunched)

            state.isEntered -> view.setupEntered(state, onLaunched)

            state.isEnteredClose -> view.setupEnteredClose(onLaunched)

            state.isRevealedAnswer -> view.setupRevealedAnswer(state, onLaunched)

            state.isWined -> view.setupWined(state, onLaunched)

            else -> view.setupHidden(onLaunched)
        }
    }
}
