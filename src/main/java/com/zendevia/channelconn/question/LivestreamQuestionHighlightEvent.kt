package com.zendevia.channelconn.question

import com.zendevia.channelconn.LivestreamEntity

sealed interface LivestreamQuestionHighlightEvent {
    data class Highlighted(val questionEntity: LivestreamEntity.QuestionEntity) : LivestreamQuestionHighlightEvent
    data class UnHighlighted(val questionEntity: LivestreamEntity.QuestionEntity) : LivestreamQuestionHighlightEvent
    /** The question highlighted when the channel was joined, or null for none. */
    data class ResetEvent(val questionEntity: LivestreamEntity.QuestionEntity?) : LivestreamQuestionHighlightEvent
}
