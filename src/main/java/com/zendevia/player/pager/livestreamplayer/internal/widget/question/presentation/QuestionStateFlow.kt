/*
 * Presents view model states as a flow of QuestionUiState: each collect call collects the upstream
 * flow anew through a QuestionStateCollector, which converts every state.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.question.presentation

import com.zendevia.player.common.widget.question.presentation.QuestionUiState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class QuestionStateFlow(private val upstream: Flow<QuestionViewModelV2.State>) : Flow<QuestionUiState> {
    override suspend fun collect(collector: FlowCollector<QuestionUiState>) {
        upstream.collect(QuestionStateCollector(collector))
    }
}
