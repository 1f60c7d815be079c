/*
 * Two thin use cases over the giveaway repository. One hands back the repository's event flow
 * unchanged. The other turns the entry call into a Result instead of an exception, logging the
 * feed element id with the attempt and with any error.
 */
package com.zendevia.player.common.widget.giveaway.domain.usecase

import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.giveaway.domain.GiveawayEventsRepository
import kotlinx.coroutines.CancellationException

/** The giveaway events of the livestream. */
class ObserveGiveawayUseCase internal constructor(private val giveawayEventsRepository: GiveawayEventsRepository) {
    suspend operator fun invoke() = giveawayEventsRepository.observeEvents()
}

/** Sends the viewer's entry (e-mail and name) to giveaway [id] of element [feedElementId]. */
class SendGiveawayAnswerUseCase internal constructor(
    private val feedElementId: String,
    private val giveawayEventsRepository: GiveawayEventsRepository,
    private val logger: PlayerLogger,
) {
    sealed interface Result {
        object Success : Result
        object AlreadyAnswered : Result
        data class Failed(val errorMessage: String?) : Result
    }

    suspend operator fun invoke(id: String, email: String, name: String): Result = try {
        logger.d("$feedElementId - Sending giveaway answer - id: $id")
        giveawayEventsRepository.sendGiveawayAnswer(id, email, name)
        Result.Success
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        logger.e("$feedElementId - Error sending giveaway answer - ${e.message}")
        Result.Failed(e.message)
    }
}
