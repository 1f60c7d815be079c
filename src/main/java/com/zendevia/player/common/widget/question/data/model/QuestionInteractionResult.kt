package com.zendevia.player.common.widget.question.data.model

import com.zendevia.common.Interaction

/** What the server said to an answer: taken, answered before (HTTP 422), or failed. */
internal sealed interface QuestionInteractionResult {
    data class Success(val question: Interaction.Question) : QuestionInteractionResult
    object AlreadyAnswered : QuestionInteractionResult
    data class Failed(val throwable: Throwable?) : QuestionInteractionResult
}
