/*
 * Moves both replay repositories forward to a player position given in milliseconds. It calls
 * actions first and then messages, awaiting each before the next.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase

import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesRepository

internal class ProceedReplayEventsPositionUseCase(
    private val livestreamReplayActionsRepository: LivestreamReplayActionsRepository,
    private val livestreamReplayMessagesRepository: LivestreamReplayMessagesRepository
) {
    suspend operator fun invoke(newPositionInMs: Long) {
        // Dividing as a Double keeps fractions of a second, so 1500 ms becomes 1.5.
        livestreamReplayActionsRepository.proceedTo(newPositionInMs.toDouble() / MILLISECONDS_IN_ONE_SEC)
        livestreamReplayMessagesRepository.proceedTo(newPositionInMs.toDouble() / MILLISECONDS_IN_ONE_SEC)
    }

    companion object {
        const val MILLISECONDS_IN_ONE_SEC = 1000
    }
}
