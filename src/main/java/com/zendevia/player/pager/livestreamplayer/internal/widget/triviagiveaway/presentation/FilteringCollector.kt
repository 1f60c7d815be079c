/*
 * Sits between an upstream event flow and the real collector. FilteringFlow creates one for each
 * collect call and passes it upstream.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import com.zendevia.player.common.widget.triviagiveaway.domain.model.TriviaGiveawayEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters out win events.
 */
internal class FilteringCollector(
    private val downstream: FlowCollector<TriviaGiveawayEvent>
) : FlowCollector<TriviaGiveawayEvent> {

    override suspend fun emit(value: TriviaGiveawayEvent) {
        // A Wined event returns without emitting, so downstream never receives it.
        if (value !is TriviaGiveawayEvent.TriviaGiveaway.Wined) {
            downstream.emit(value)
        }
    }
}
