/*
 * Adapts replayed chat and moderator-action streams to the chat repository interface, turning
 * recorded messages into ChatMessage values and pin and unpin actions into PinMessage states. Both
 * source flows carry ReplayEvent values: each NewEvent feeds an incremental flow, while each
 * ResetEvent's previousData list rebuilds the whole message list or the current pin state. Chat
 * availability follows the details repository's chatInReplayEnabled flag. Sending always throws
 * and loading returns nothing.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data

import com.zendevia.common.livestream.LivestreamChatMessage
import com.zendevia.common.livestream.LivestreamMessageModerator
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatUserType
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.Reply
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.SendChatMessageResult
import com.zendevia.utility.SingleEventFlow
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

/**
 * The two replay repositories are read only while the flow properties are initialised, so they are
 * not kept as fields; detailsRepository is stored as a property.
 */
internal class ChatMessagesRepositoryReplayImpl(
    messagesRepository: LivestreamReplayMessagesRepository,
    actionsRepository: LivestreamReplayActionsRepository,
    private val detailsRepository: LivestreamDetailsRepository,
) : ChatMessagesRepository {

    override val chatEnabledFlow: Flow<Boolean> =
        detailsRepository.livestreamDetailFlow.map { livestreamDetail ->
            livestreamDetail.chatInReplayEnabled
        }

    /**
     * Only NewEvent items pass here; ResetEvent items on the same source flow are handled by
     * chatMessagesReset instead.
     */
    override val chatMessagesFlow: Flow<ChatMessage> =
        messagesRepository.messagesFlow
            .filterIsInstance<ReplayEvent.NewEvent<LivestreamChatMessage>>()
            .map { mapToChatMessage(it.data) }

    /**
     * Each reset emits one list, mapped in the same order as previousData, so an empty
     * previousData gives an empty list.
     */
    override val chatMessagesReset: Flow<List<ChatMessage>> =
        messagesRepository.messagesFlow
            .filterIsInstance<ReplayEvent.ResetEvent<LivestreamChatMessage>>()
            .map { resetEvent -> resetEvent.previousData.map(::mapToChatMessage) }

    /**
     * Nothing in this class emits to this SingleEventFlow, so collectors get no moderation events
     * from it.
     */
    override val chatControlledMessagesFlow: Flow<LivestreamMessageModerator> =
        SingleEventFlow()

    /**
     * mapNotNull drops every action that is neither a pin nor an unpin, so other action types emit
     * nothing.
     */
    override val pinMessageFlow: Flow<PinMessage> =
        actionsRepository.actionsFlow
            .filterIsInstance<ReplayEvent.NewEvent<LivestreamReplayAction>>()
            .mapNotNull { mapToPinMessage(action = it.data) }

    // The most recent pin state among the replayed actions, or a reset when there is none
    override val pinMessageReset: Flow<PinMessage> = actionsRepository.actionsFlow
        .filterIsInstance<ReplayEvent.ResetEvent<LivestreamReplayAction>>()
        .map { resetEvent ->
            resetEvent.previousData
                .mapNotNull { replayAction ->
                    mapToResetPinMessage(replayAction)
                }.lastOrNull() ?: PinMessage.Reset
        }

    /**
     * A null userType is passed to ChatUserType.from as an empty string, and a reply is built only
     * when the source message has one.
     */
    private fun mapToChatMessage(chatMessage: LivestreamChatMessage): ChatMessage {
        return ChatMessage(
            id = chatMessage.id,
            elapsedTime = chatMessage.elapsedTime,
            insertedAt = chatMessage.insertedAt,
            username = chatMessage.username,
            userType = ChatUserType.from(chatMessage.userType.orEmpty()),
            messageText = chatMessage.text,
            reply = chatMessage.reply?.let { reply ->
                Reply(
                    messageId = reply.messageId,
                    text = reply.text,
                    username = reply.username,
                )
            },
            privateThreadOwnerId = chatMessage.privateThreadOwnerId
        )
    }

    private fun mapToPinMessage(action: LivestreamReplayAction): PinMessage? = when (action) {
        is LivestreamReplayAction.PinMessage ->
            PinMessage.Pinned(action.messageId, action.messageText, action.username)

        is LivestreamReplayAction.UnpinMessage ->
            PinMessage.Unpinned(action.messageId)

        else -> null
    }

    /**
     * Unlike mapToPinMessage, an unpin maps to Reset, so the last matching action decides the
     * reset state: [Pin A, Unpin A] gives Reset, while [Pin A, Pin B] gives Pinned B.
     */
    private fun mapToResetPinMessage(action: LivestreamReplayAction): PinMessage? = when (action) {
        is LivestreamReplayAction.PinMessage ->
            PinMessage.Pinned(action.messageId, action.messageText, action.username)

        is LivestreamReplayAction.UnpinMessage -> PinMessage.Reset
        else -> null
    }

    /**
     * Always throws IllegalStateException, so callers must not send messages in replay mode.
     */
    override suspend fun sendChatMessage(id: UUID, message: String): SendChatMessageResult {
        error("Cannot send message on replay!")
    }

    /**
     * Returns an empty list for any elapsedTime; here past messages arrive only through
     * chatMessagesReset.
     */
    override suspend fun loadLatestMessages(elapsedTime: Double): List<ChatMessage> = emptyList()
}
