package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiState
import kotlinx.coroutines.flow.FlowCollector

private class UiStateCollector(private val fragment: LiveFragmentV2) : FlowCollector<LiveUiState> {

    override suspend fun emit(value: LiveUiState) {
        // The binding is read from the fragment at each emit, not captured when the collector is
        // built.
        fragment.renderUiState(fragment.binding, value)
    }
}
