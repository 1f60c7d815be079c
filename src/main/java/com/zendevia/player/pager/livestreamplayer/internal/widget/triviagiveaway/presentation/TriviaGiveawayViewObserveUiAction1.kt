/*
 * No-argument callback whose invocation does nothing and returns Unit.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

internal object TriviaGiveawayViewObserveUiAction1 : Function0<Unit> {
    override fun invoke() {}
}
