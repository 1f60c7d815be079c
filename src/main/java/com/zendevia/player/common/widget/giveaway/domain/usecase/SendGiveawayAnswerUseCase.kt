package com.zendevia.player.common.widget.giveaway.domain.usecase

import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.giveaway.domain.GiveawayEventsRepository
import com.zendevia.player.common.widget.giveaway.domain.SendGiveawayAnswerResult

/** Enters the viewer in a giveaway; a failure is logged with its cause. */
internal class SendGiveawayAnswerUseCase(
    private val feedElementId: String,
    private val giveawayEventsRepository: GiveawayEventsRepository,
    private val logger: PlayerLogger
) {
    sealed interface Result {
        object Success : Result
        data class Failed(val errorMessage: String?) : Result
        object AlreadyAnswered : Result
    }

    suspend operator fun invoke(id: String, email: String, name: String): Result {
        logger.d("$feedElementId - Sending giveaway answer - id: $id")
        return when (val result = giveawayEventsRepository.sendGiveawayAnswer(id, email, name)) {
            is SendGiveawayAnswerResult.Success -> Result.Success
            is SendGiveawayAnswerResult.AlreadyAnswered -> Result.AlreadyAnswered
            is SendGiveawayAnswerResult.Failed -> {
                logger.e("$feedElementId - Error sending giveaway answer: ${result.cause}")
                Result.Failed(result.cause)
            }
        }
    }
}
