package com.zendevia.channelconn.chat

import cy.g_2
import java.util.UUID

interface LivestreamChatDataSource {
    var chatControlled: g_2<Boolean?>
    val chatEventFlow: g_2<LivestreamChatEvent?>
    val chatEnabledFlow: g_2<Boolean?>

    /**
     * Timeout and lost connection come back as Failure values in the result.
     */
    suspend fun sendChatMessage(id: UUID, messageText: String): LivestreamChatSendResult
}
