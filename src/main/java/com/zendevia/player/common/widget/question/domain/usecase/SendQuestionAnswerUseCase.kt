/*
 * Submits a question answer through the repository and translates each repository outcome into
 * this use case's own Result, so callers never see the repository type. Requests and failures are
 * logged with the feed element id as a prefix, and the answer is trimmed before sending while the
 * email passes through as given.
 */
package com.zendevia.player.common.widget.question.domain.usecase

import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.SendQuestionAnswerResult

internal class SendQuestionAnswerUseCase(
    private val feedElementId: String,
    private val questionEventsRepository: QuestionEventsRepository,
    private val logger: PlayerLogger
) {
    suspend operator fun invoke(id: String, answer: String, email: String?): Result {
        // The answer is logged untrimmed, since the trim happens only in the call below.
        logger.d("$feedElementId - Sending question answer - id: $id - answer: $answer")

        return when (val result = questionEventsRepository.sendQuestionAnswer(id, answer.trim(), email)) {
            is SendQuestionAnswerResult.Success -> Result.Success
            is SendQuestionAnswerResult.AlreadyAnswered -> Result.AlreadyAnswered
            is SendQuestionAnswerResult.Failed -> {
                logger.e("$feedElementId - Error sending question answer - ${result.cause}")
                Result.Failed(result.cause)
            }
        }
    }

    sealed interface Result {
        object Success : Result
        object AlreadyAnswered : Result
        data class Failed(val errorMessage: String?) : Result
    }
}
