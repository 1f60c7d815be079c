package com.zendevia.player.common.widget.poll.domain

import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import kotlinx.coroutines.flow.Flow

/** The poll of one element: its events (null until known; a StateFlow for video and live, replayed events for replay) and the viewer's vote. */
interface PollEventsRepository {
    suspend fun observeEvents(): Flow<PollEvent?>

    suspend fun pollInteract(id: String, selectedOption: String): SendPollInteractionResult
}

sealed interface SendPollInteractionResult {
    object Success : SendPollInteractionResult
    object AlreadyAnswered : SendPollInteractionResult
    data class Failed(val message: String) : SendPollInteractionResult
}
