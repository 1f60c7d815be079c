/*
 * Declares the chat data source on top of the pin flows. It adds flows for chat being enabled,
 * single new messages, whole-list resets and moderation events, plus calls to load messages and to
 * send one.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain

import com.zendevia.common.livestream.LivestreamMessageModerator
import kotlinx.coroutines.flow.Flow

import java.util.UUID

internal interface ChatMessagesRepository : PinMessageRepository {
    val chatEnabledFlow: Flow<Boolean>
    val chatMessagesFlow: Flow<ChatMessage>
    /**
     * Emits a whole list that replaces the shown messages, whereas chatMessagesFlow emits one
     * message at a time.
     */
    val chatMessagesReset: Flow<List<ChatMessage>>
    val chatControlledMessagesFlow: Flow<LivestreamMessageModerator>

    suspend fun loadLatestMessages(elapsedTime: Double): List<ChatMessage>

    /**
     * The caller supplies the message id, and failures come back as a SendChatMessageResult.
     */
    suspend fun sendChatMessage(id: UUID, message: String): SendChatMessageResult
}
