package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain

import kotlinx.coroutines.flow.Flow

import java.util.UUID

interface ChatMessagesRepository : PinMessageRepository {
    val chatEnabledFlow: Flow<Boolean>
    val chatMessagesFlow: Flow<List<ChatMessage>>
    val chatMessagesReset: Flow<Unit>
    val chatControlledMessagesFlow: Flow<PinMessage>

    suspend fun loadLatestMessages(elapsedTime: Double): Result<ChatMessages>

    /**
     * The caller supplies the message id, and failures come back inside Result.
     */
    suspend fun sendChatMessage(id: UUID, message: String): Result<ChatMessage>
}
