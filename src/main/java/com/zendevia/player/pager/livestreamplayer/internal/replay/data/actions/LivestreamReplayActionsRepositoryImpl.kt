/*
 * Replays timed livestream actions. loadCache pages through the API into an in-memory list.
 * proceedTo and resetTo then emit the cached actions whose elapsedTime falls in a window, sending
 * them on a shared flow. A forward move emits each action in (old position, new position] as a
 * NewEvent, and a backward move sends one ResetEvent holding every action up to the new position.
 * Only actions already cached can be emitted.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions

import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsLoadCacheResult
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class LivestreamReplayActionsRepositoryImpl(
    private val livestreamId: String,
    private val api: LivestreamReplayActionsApi,
) : LivestreamReplayActionsRepository {

    /**
     * Cursor sent with each page request; 0.0 on the first request and again after the final page.
     */
    private var since: Double = 0.0
    /**
     * Last position emitted up to; exclusive lower bound of the next forward window.
     */
    private var positionInSec: Double = 0.0

    /**
     * No replay or buffer: emit suspends until current collectors take the event, and an event
     * emitted with no collector is lost.
     */
    private val _actionsFlow = MutableSharedFlow<ReplayEvent<LivestreamReplayAction>>()
    override val actionsFlow: Flow<ReplayEvent<LivestreamReplayAction>>
        get() = _actionsFlow

    private val actionsCache = mutableListOf<LivestreamReplayAction>()

    private suspend fun proceedActions(newPositionInSec: Double) {
        // Example: position 10 moving to 15 emits actions at 12 and 15 but not 10. They come out
        // in cache order, not sorted.
        val actions = actionsCache.filter {
            it.elapsedTime > positionInSec && it.elapsedTime <= newPositionInSec
        }
        positionInSec = newPositionInSec

        actions.forEach {
            _actionsFlow.emit(ReplayEvent.NewEvent(it))
        }
    }

    // Keeps requesting pages until the API no longer returns a `since` cursor.
    override suspend fun loadCache(): LivestreamReplayActionsLoadCacheResult {
        var morePagesExists = true
        while (morePagesExists) {
            when (val result = api.getActions(livestreamId, since)) {
                is LivestreamReplayActionsApiResult.Success -> {
                    since = result.actions.since ?: 0.0
                    actionsCache.addAll(result.actions.entries)
                    if (result.actions.since == null) {
                        morePagesExists = false
                    }
                }
                is LivestreamReplayActionsApiResult.Failed -> {
                    return LivestreamReplayActionsLoadCacheResult.Failed(result.throwable)
                }
                else -> {
                    // Any other result type ends paging and is reported as Success.
                    morePagesExists = false
                }
            }
        }
        return LivestreamReplayActionsLoadCacheResult.Success
    }

    override suspend fun proceedTo(newPositionInSec: Double) {
        // Events already emitted can't be withdrawn, so going backward rebuilds the state with one
        // reset.
        if (newPositionInSec < positionInSec) {
            resetTo(newPositionInSec)
        } else {
            proceedActions(newPositionInSec)
        }
    }

    override suspend fun resetTo(newPositionInSec: Double) {
        positionInSec = newPositionInSec
        val actions = actionsCache
            .filter { it.elapsedTime <= newPositionInSec }
            .sortedBy(LivestreamReplayAction::elapsedTime)

        _actionsFlow.emit(ReplayEvent.ResetEvent(actions))
    }
}
