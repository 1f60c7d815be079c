/*
 * Receives trivia giveaway events from a flow and passes each one to the view model's handle
 * overload that matches its type.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import com.zendevia.player.common.widget.triviagiveaway.domain.model.TriviaGiveawayEvent
import kotlinx.coroutines.flow.FlowCollector

internal class TriviaGiveawayEventCollector(
    private val viewModel: TriviaGiveawayViewModel
) : FlowCollector<TriviaGiveawayEvent> {

    override suspend fun emit(value: TriviaGiveawayEvent) {
        // Each branch smart-casts value, so the compiler picks the handle overload for that exact
        // subtype.
        when (value) {
            is TriviaGiveawayEvent.TriviaGiveaway -> viewModel.handle(value)
            is TriviaGiveawayEvent.Reset -> viewModel.handle(value)
        }
    }
}
