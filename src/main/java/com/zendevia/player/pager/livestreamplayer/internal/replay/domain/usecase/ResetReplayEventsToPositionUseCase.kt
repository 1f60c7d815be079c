/*
 * Resets only the actions repository to a position, converting milliseconds to seconds, so 2500 ms
 * becomes 2.5; the messages repository is not reset here.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase

import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository

internal class ResetReplayEventsToPositionUseCase(
    private val livestreamReplayActionsRepository: LivestreamReplayActionsRepository
) {
    suspend operator fun invoke(newPositionInMs: Long) {
        livestreamReplayActionsRepository.resetTo(newPositionInMs.toDouble() / MILLISECONDS_IN_ONE_SEC)
    }

    companion object {
        const val MILLISECONDS_IN_ONE_SEC = 1000
    }
}
