package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import com.zendevia.player.common.widget.triviagiveaway.domain.model.TriviaGiveawayEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A decorator that wraps any Flow of events and filters out certain items (win events).
 */
internal class FilteringFlow(
    private val upstream: Flow<TriviaGiveawayEvent>
) : Flow<TriviaGiveawayEvent> {

    override suspend fun collect(collector: FlowCollector<TriviaGiveawayEvent>) {
        // Each collect call collects upstream anew through its own FilteringCollector, so nothing
        // is buffered or shared between collectors.
        upstream.collect(
            FilteringCollector(collector)
        )
    }
}
