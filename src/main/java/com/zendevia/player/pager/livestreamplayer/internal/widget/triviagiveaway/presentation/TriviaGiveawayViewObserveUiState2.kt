/*
 * Ignores the Boolean it receives, so calling it changes no state.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

internal object TriviaGiveawayViewObserveUiState2 : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {}
}
