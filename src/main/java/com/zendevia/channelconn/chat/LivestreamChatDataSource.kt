package com.zendevia.channelconn.chat

import kotlinx.coroutines.flow.Flow
import java.util.UUID

interface LivestreamChatDataSource {
    var chatControlled: Flow<Boolean?>
    val chatEventFlow: Flow<LivestreamChatEvent?>
    val chatEnabledFlow: Flow<Boolean?>

    /**
     * Timeout and lost connection come back as Failure values in the result.
     */
    suspend fun sendChatMessage(id: UUID, messageText: String): LivestreamChatSendResult
}
