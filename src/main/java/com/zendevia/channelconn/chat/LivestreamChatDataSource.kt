/*
 * Chat source exposing nullable event, enabled and moderator flows, and a suspending send.
 */
package com.zendevia.channelconn.chat

import com.zendevia.common.livestream.LivestreamMessageModerator
import kotlinx.coroutines.flow.Flow
import java.util.UUID

interface LivestreamChatDataSource {
    /**
     * Mutable, so callers may replace the moderator flow.
     */
    var chatControlled: Flow<LivestreamMessageModerator?>
    val chatEventFlow: Flow<LivestreamChatEvent?>
    val chatEnabledFlow: Flow<Boolean?>

    suspend fun sendChatMessage(id: UUID, messageText: String): LivestreamChatSendResult
}
