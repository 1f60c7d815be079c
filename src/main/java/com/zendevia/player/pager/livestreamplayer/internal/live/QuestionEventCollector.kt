/*
 * Tracks the pinned question on the view model. Pinning sets it, unpinning clears it, and Reset
 * restores the pinned question from the event, or null when the event carries none.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import kotlinx.coroutines.flow.FlowCollector

internal class QuestionEventCollector(private val viewModel: LiveViewModel) : FlowCollector<QuestionEvent> {

    override suspend fun emit(value: QuestionEvent) {
        viewModel.highlightedQuestion = when (value) {
            is QuestionEvent.Question.Pinned -> value.question
            is QuestionEvent.Question.UnPinned -> null
            is QuestionEvent.Reset -> value.pinnedQuestion?.question
        }
    }
}
