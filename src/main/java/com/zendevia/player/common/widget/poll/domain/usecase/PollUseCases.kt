/*
 * Two thin wrappers over the element's PollEventsRepository. ObservePollUseCase passes on the
 * repository's event stream with the nulls removed, so a collector first hears of a real poll
 * event. SendPollInteractionUseCase forwards one vote and maps the repository's three outcomes
 * one-to-one onto its own Result, logging only failures.
 */
package com.zendevia.player.common.widget.poll.domain.usecase

import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.SendPollInteractionResult
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/** The poll events of the element, from the first known one on. */
class ObservePollUseCase internal constructor(private val pollEventsRepository: PollEventsRepository) {
    /**
     * filterNotNull drops every null, so an element whose poll is not yet known emits nothing here
     * rather than a null.
     */
    suspend operator fun invoke(): Flow<PollEvent> = pollEventsRepository.observeEvents().filterNotNull()
}

/** Sends the viewer's vote [option] on poll [pollId] of element [feedElementId]. */
class SendPollInteractionUseCase internal constructor(
    private val feedElementId: String,
    private val pollEventsRepository: PollEventsRepository,
    private val logger: PlayerLogger,
) {
    sealed interface Result {
        object Success : Result
        object AlreadyAnswered : Result
        data class Failed(val message: String) : Result
    }

    suspend operator fun invoke(pollId: String, option: String): Result =
        when (val result = pollEventsRepository.pollInteract(pollId, option)) {
            SendPollInteractionResult.Success -> Result.Success
            SendPollInteractionResult.AlreadyAnswered -> Result.AlreadyAnswered
            is SendPollInteractionResult.Failed -> {
                // A warning naming both ids. Success and AlreadyAnswered are not logged, and the
                // message is passed on unchanged.
                logger.w("Poll $pollId of $feedElementId: vote not sent: ${result.message}")
                Result.Failed(result.message)
            }
        }
}
