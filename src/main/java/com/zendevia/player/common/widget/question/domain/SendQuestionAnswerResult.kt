/*
 * The outcome of sending a question answer: taken, answered before, or failed with a textual
 * cause.
 */
package com.zendevia.player.common.widget.question.domain

internal sealed interface SendQuestionAnswerResult {
    object Success : SendQuestionAnswerResult
    object AlreadyAnswered : SendQuestionAnswerResult
    data class Failed(val cause: String) : SendQuestionAnswerResult
}
