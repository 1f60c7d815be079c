package com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages

import com.zendevia.common.livestream.LivestreamChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import kotlinx.coroutines.flow.Flow

internal interface LivestreamReplayMessagesRepository {
    suspend fun loadCache(): LivestreamReplayMessagesLoadCacheResult

    /**
     * @param newPositionInSec position from which it is required to proceed events.
     * To receive events older than [newPositionInSec] or before you need to use [resetTo] method.
     */
    suspend fun proceedTo(newPositionInSec: Double)

    /**
     * Needed to get earlier messages again, because proceedTo does not go back before its
     * position.
     */
    suspend fun resetTo(newPositionInSec: Double)

    /** The messages the position reaches, or after a seek back all messages up to it. */
    val messagesFlow: Flow<ReplayEvent<LivestreamChatMessage>>
}
