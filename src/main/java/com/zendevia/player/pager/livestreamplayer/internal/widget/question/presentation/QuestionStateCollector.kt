/*
 * Adapts view model states for a downstream collector by converting each QuestionViewModelV2.State
 * to a QuestionUiState and emitting it, one output per input, in order.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.question.presentation

import com.zendevia.player.common.widget.question.presentation.QuestionUiState

import kotlinx.coroutines.flow.FlowCollector

internal class QuestionStateCollector(private val collector: FlowCollector<QuestionUiState>) : FlowCollector<QuestionViewModelV2.State> {

    override suspend fun emit(value: QuestionViewModelV2.State) {
        val state = value.toQuestionUiState()
        collector.emit(state)
    }

}
