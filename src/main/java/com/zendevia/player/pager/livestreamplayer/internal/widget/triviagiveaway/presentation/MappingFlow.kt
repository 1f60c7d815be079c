package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A decorator that wraps any Flow of view model states and maps them to UI states.
 */
internal class MappingFlow(
    private val upstream: Flow<TriviaGiveawayViewModel.State>
) : Flow<TriviaGiveawayUiState> {

    override suspend fun collect(collector: FlowCollector<TriviaGiveawayUiState>) {
        // Mapping happens only while collecting, so each collector gets its own MappingCollector
        // and nothing is cached.
        upstream.collect(
            MappingCollector(collector)
        )
    }
}
