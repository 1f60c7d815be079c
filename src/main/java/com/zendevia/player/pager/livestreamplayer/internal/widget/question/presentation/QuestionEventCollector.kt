/*
 * Routes incoming question events to the view model: question and reset events each go to the
 * matching handle overload, and any other event is dropped.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.question.presentation

import com.zendevia.player.common.widget.question.domain.model.QuestionEvent

import kotlinx.coroutines.flow.FlowCollector

internal class QuestionEventCollector(private val viewModel: QuestionViewModelV2) : FlowCollector<QuestionEvent> {
    override suspend fun emit(value: QuestionEvent) {
        when (value) {
            is QuestionEvent.Question -> viewModel.handle(value)
            is QuestionEvent.Reset -> viewModel.handle(value)
            else -> {}
        }
    }

}
