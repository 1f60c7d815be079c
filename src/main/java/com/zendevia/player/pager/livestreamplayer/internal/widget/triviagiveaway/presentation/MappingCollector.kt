/*
 * Lets a collector of UI states collect view model states. MappingFlow wraps each collect call in
 * one.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps view model state to UI state.
 */
internal class MappingCollector(
    private val downstream: FlowCollector<TriviaGiveawayUiState>
) : FlowCollector<TriviaGiveawayViewModel.State> {

    override suspend fun emit(value: TriviaGiveawayViewModel.State) {
        val state = value.toGiveawayUiState()
        // Suspends until downstream returns, so UI states arrive one at a time in upstream order.
        downstream.emit(state)
    }
}
