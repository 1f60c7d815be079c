/*
 * Renders each collected LiveUiState on the fragment.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiState
import kotlinx.coroutines.flow.FlowCollector

internal class UiStateCollector(private val fragment: LiveFragment) : FlowCollector<LiveUiState> {

    override suspend fun emit(uiState: LiveUiState) {
        // binding is read from the fragment on every emission, not captured when the collector is
        // built.
        fragment.renderUiState(fragment.binding, uiState)
    }
}
