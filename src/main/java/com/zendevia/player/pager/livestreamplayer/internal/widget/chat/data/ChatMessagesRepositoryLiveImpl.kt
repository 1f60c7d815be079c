/*
 * Adapts the livestream chat and pin-message data sources to the chat domain repository by turning
 * raw events into ChatMessage and PinMessage values as they arrive. Live chat, chat-enabled and
 * moderation streams drop nulls and pass through. History is fetched on demand from a public and a
 * private API on the IO dispatcher, then merged into one list ordered by elapsed time. Sending
 * rejects empty text and folds every transport failure into one connection error. Nothing in this
 * class emits to the two SingleEventFlow resets.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data

import com.zendevia.channelconn.chat.LivestreamChatDataSource
import com.zendevia.channelconn.chat.LivestreamChatSendResult
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageDataSource
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageEvent
import com.zendevia.common.livestream.LivestreamMessageModerator
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages.LivestreamHistoryMessagesApi
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages.LivestreamHistoryMessagesApiResult
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages.LivestreamHistoryPrivateMessagesApi
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages.LivestreamHistoryPrivateMessagesApiResult
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatUserType
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.Reply
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.SendChatMessageResult
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import java.util.TreeSet
import java.util.UUID

internal class ChatMessagesRepositoryLiveImpl(
    private val guestId: String,
    private val livestreamId: String,
    private val livestreamChatDataSource: LivestreamChatDataSource,
    livestreamPinMessageDataSource: LivestreamPinMessageDataSource,
    private val livestreamHistoryMessagesApi: LivestreamHistoryMessagesApi,
    private val livestreamHistoryPrivateMessagesApi: LivestreamHistoryPrivateMessagesApi,
) : ChatMessagesRepository {
    override val chatEnabledFlow: Flow<Boolean> = livestreamChatDataSource.chatEnabledFlow.filterNotNull()

    /**
     * Each non-null event maps to exactly one ChatMessage. A null userType becomes an empty string
     * before ChatUserType.from, so from receives that empty value rather than null.
     */
    override val chatMessagesFlow: Flow<ChatMessage> = livestreamChatDataSource.chatEventFlow.filterNotNull()
        .map { message ->
            ChatMessage(
                id = message.id,
                elapsedTime = message.elapsedTime,
                username = message.username,
                userType = ChatUserType.from(message.userType.orEmpty()),
                messageText = message.text,
                reply = message.reply?.let {
                    // The Reply arguments are positional (messageId, text, username), so their
                    // order must match the Reply constructor.
                    Reply(
                        it.messageId,
                        it.text,
                        it.username
                    )
                },
                privateThreadOwnerId = message.privateThreadOwnerId
            )
        }

    override val chatMessagesReset = SingleEventFlow<List<ChatMessage>>()

    /**
     * Plain pin events and reset events both become PinMessage through mapToPinMessage, so a reset
     * that wraps a Pinned event emits a Pinned value.
     */
    override val pinMessageFlow: Flow<PinMessage> =
        livestreamPinMessageDataSource.pinMessageEventFlow.filterNotNull()
            .map { event ->
                mapToPinMessage(event)
            }


    override val pinMessageReset = SingleEventFlow<PinMessage>()

    override val chatControlledMessagesFlow: Flow<LivestreamMessageModerator> =
        livestreamChatDataSource.chatControlled.filterNotNull()

    override suspend fun loadLatestMessages(elapsedTime: Double): List<ChatMessage> =
        withContext(Dispatchers.IO) {
            // The comparator looks only at elapsed time, so a second pair with an equal time would
            // count as a duplicate and be dropped. groupBy below makes each time unique, so every
            // group is kept.
            val privateMessagesSet = TreeSet<Pair<Double, List<ChatMessage>>> { first, second ->
                first.first.compareTo(second.first)
            }

            // The public and private fetches run one after the other, not concurrently, and both
            // use the same elapsedTime.
            val latestMessagesResult =
                livestreamHistoryMessagesApi.getMessages(livestreamId, elapsedTime)

            val privateMessagesResult =
                livestreamHistoryPrivateMessagesApi.getMessages(livestreamId, elapsedTime, guestId)

            // If the private fetch fails, the set stays empty and only public history is returned.
            if (privateMessagesResult is LivestreamHistoryPrivateMessagesApiResult.Success) {
                privateMessagesResult.messages.entries
                    .groupBy { it.elapsedTime }
                    .forEach { (time, messages) -> privateMessagesSet.add(time to messages) }
            }

            val latestMessages =
                if (latestMessagesResult is LivestreamHistoryMessagesApiResult.Success) {
                    latestMessagesResult.messages.entries
                } else {
                    // If the public fetch fails, mergeMessages returns only the private groups in
                    // time order.
                    emptyList()
                }

            mergeMessages(privateMessagesSet, latestMessages)
        }

    override suspend fun sendChatMessage(
        id: UUID,
        message: String
    ): SendChatMessageResult {
        // Only the empty string is rejected here; whitespace-only text still goes to the data
        // source.
        return if (message.isEmpty()) {
            SendChatMessageResult.Failed.EmptyChatMessageError
        } else {
            // NoConnection, UnknownError and TimeOut are indistinguishable to callers because all
            // three map to ConnectionError.
            when (livestreamChatDataSource.sendChatMessage(id, message)) {
                is LivestreamChatSendResult.Success -> SendChatMessageResult.Success
                is LivestreamChatSendResult.Failure.NoConnection,
                is LivestreamChatSendResult.Failure.UnknownError,
                is LivestreamChatSendResult.Failure.TimeOut -> SendChatMessageResult.Failed.ConnectionError
            }
        }
    }

    // Interleaves the private message groups (ordered by elapsed time) into the public history;
    // each group is inserted before the first public message with a later elapsed time.
    private fun mergeMessages(
        set: TreeSet<Pair<Double, List<ChatMessage>>>,
        messages: List<ChatMessage>
    ): List<ChatMessage> {
        val list = ArrayList<ChatMessage>()
        var index = 0
        // Example: public times [1.0, 3.0] with private groups at 2.0 and 5.0 give 1.0 (2.0 < 1.0
        // is false), then group 2.0, then 3.0, and the trailing loop adds group 5.0.
        while (index < messages.size) {
            val elapsedTime = messages[index].elapsedTime
            val pair = set.firstOrNull()
            // The comparison is strict, so a private group whose time equals a public message's
            // time is placed after that message.
            if (pair != null && pair.first < elapsedTime) {
                // pollFirst cannot be null here because firstOrNull just returned a pair. Messages
                // inside a group are ordered by insertedAt.
                list.addAll(set.pollFirst().second.sortedBy { it.insertedAt })
                // index is not advanced, so several private groups can be placed before the same
                // public message.
                continue
            }
            list.add(messages[index])
            index++
        }
        // These are private groups later than every public message, or all groups when the public
        // history is empty.
        while (set.isNotEmpty()) {
            list.addAll(set.pollFirst().second.sortedBy { it.insertedAt })
        }
        return list
    }

    private fun mapToPinMessage(event: LivestreamPinMessageEvent): PinMessage {
        // A ResetEvent is unwrapped to the PinMessageEvent it carries, so resets and live events
        // share one mapping.
        val messageEvent = when (event) {
            is LivestreamPinMessageEvent.PinMessageEvent -> event
            is LivestreamPinMessageEvent.ResetEvent -> event.messageEvent
        }
        return toPinMessage(messageEvent)
    }

    private fun toPinMessage(event: LivestreamPinMessageEvent.PinMessageEvent): PinMessage {
        return when (event) {
            is LivestreamPinMessageEvent.PinMessageEvent.Pinned -> PinMessage.Pinned(
                messageId = event.messageId,
                message = event.text,
                username = event.username,
            )

            is LivestreamPinMessageEvent.PinMessageEvent.Unpinned -> {
                // Unpinned carries no message data and maps to Reset.
                PinMessage.Reset
            }
        }
    }
}
