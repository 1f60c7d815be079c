/*
 * Sends a trivia giveaway answer through the repository and maps the repository's result onto this
 * use case's own Result type. Each attempt is logged at debug level, prefixed with the feed
 * element id, and failures are logged again at error level.
 */
package com.zendevia.player.common.widget.triviagiveaway.domain.usecase

import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.triviagiveaway.domain.SendTriviaGiveawayAnswerResult
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository

internal class SendTriviaGiveawayAnswerUseCase(
    private val feedElementId: String,
    private val giveawayEventsRepository: TriviaGiveawayEventsRepository,
    private val logger: PlayerLogger
) {
    /**
     * Mirrors the three repository outcomes one to one, so callers only need to handle this nested
     * type.
     */
    sealed interface Result {
        object Success : Result
        data class Failed(val errorMessage: String?) : Result
        object AlreadyAnswered : Result
    }

    suspend operator fun invoke(
        id: String,
        answers: List<TriviaGiveawayEventsRepository.SendAnswer>,
        email: String,
        name: String
    ): Result {
        logger.d("$feedElementId - Sending trivia giveaway answer - id: $id")
        return when (val result = giveawayEventsRepository.sendTriviaGiveawayAnswer(
            id,
            answers,
            email,
            name,
        )) {
            is SendTriviaGiveawayAnswerResult.Success -> Result.Success
            is SendTriviaGiveawayAnswerResult.AlreadyAnswered -> Result.AlreadyAnswered
            is SendTriviaGiveawayAnswerResult.Failed -> {
                // Only the failure path logs at error level, and the repository's cause is passed
                // on as errorMessage, which is nullable.
                logger.e("$feedElementId - Error sending giveaway answer - ${result.cause}")
                Result.Failed(result.cause)
            }
        }
    }
}
