package com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions

import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import kotlinx.coroutines.flow.Flow

internal interface LivestreamReplayActionsRepository {
    suspend fun loadCache(): LivestreamReplayActionsLoadCacheResult

    /**
     * @param newPositionInSec position from which it is required to proceed events.
     * To receive events older than [newPositionInSec] or before you need to use [resetTo] method.
     */
    suspend fun proceedTo(newPositionInSec: Double)

    /**
     * Needed when seeking backwards, because proceedTo does not re-emit events before its
     * position.
     */
    suspend fun resetTo(newPositionInSec: Double)

    /** The actions the position reaches, or after a seek back all actions up to it. */
    val actionsFlow: Flow<ReplayEvent<LivestreamReplayAction>>
}
