/*
 * Loads the actions cache and then the messages cache, stopping at the first failure. invoke
 * awaits each repository's loadCache in turn, so the messages cache is requested only if the
 * actions load did not fail. The returned Failed subtype tells which load failed and carries its
 * throwable.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase

import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsLoadCacheResult
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesLoadCacheResult
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesRepository

internal class LoadReplayCachesUseCase(
    private val livestreamReplayActionsRepository: LivestreamReplayActionsRepository,
    private val livestreamReplayMessagesRepository: LivestreamReplayMessagesRepository
) {
    sealed interface Result {
        /**
         * caches were loaded successfully
         */
        object Success : Result

        /**
         * Both failure kinds expose throwable here, so callers can read it without matching the
         * subtype; it may be null.
         */
        sealed interface Failed : Result {
            val throwable: Throwable?

            data class LoadActionsFailed(override val throwable: Throwable?) : Failed

            data class LoadMessagesFailed(override val throwable: Throwable?) : Failed
        }
    }

    suspend operator fun invoke(): Result {
        // The when matches only Failed, so any other result falls through to the next step.
        when (val loadActionsCacheResult = livestreamReplayActionsRepository.loadCache()) {
            is LivestreamReplayActionsLoadCacheResult.Failed -> {
                return Result.Failed.LoadActionsFailed(loadActionsCacheResult.throwable)
            }
        }

        when (val loadMessagesCacheResult = livestreamReplayMessagesRepository.loadCache()) {
            is LivestreamReplayMessagesLoadCacheResult.Failed -> {
                return Result.Failed.LoadMessagesFailed(loadMessagesCacheResult.throwable)
            }
        }

        return Result.Success
    }
}
