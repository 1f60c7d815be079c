/*
 * Wraps the replay actions repository, turning its cache-load result into a small
 * success-or-failure type and converting millisecond positions into the seconds that repository
 * takes.
 */
package com.zendevia.player.pager.livestreamplayer.internal.restream

import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsLoadCacheResult
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository

internal class RestreamEventRepository(
    private val livestreamReplayActionsRepository: LivestreamReplayActionsRepository,
) {

    /**
     * Only a Failed load result becomes a failure; every other result counts as success.
     */
    suspend fun loadActionsHistory(): Result {
        return when (val result = livestreamReplayActionsRepository.loadCache()) {
            is LivestreamReplayActionsLoadCacheResult.Failed -> {
                Result.Failed.LoadActionsFailed(result.throwable)
            }
            else -> Result.Success
        }
    }

    /**
     * Divides as Double so fractions are kept, e.g. 1500 ms becomes 1.5 s.
     */
    suspend fun proceedTo(newPositionInMs: Long) {
        livestreamReplayActionsRepository.proceedTo(newPositionInMs.toDouble() / 1000)
    }

    suspend fun resetTo(newPositionInMs: Long) {
        livestreamReplayActionsRepository.resetTo(newPositionInMs.toDouble() / 1000)
    }

    sealed interface Result {

        object Success: Result

        sealed interface Failed: Result {
            val throwable: Throwable?
            data class LoadActionsFailed(
                override val throwable: Throwable?
            ): Failed
        }
    }
}
