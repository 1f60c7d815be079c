/*
 * Chat over the livestream channel. Three flows are derived from the one message flow: moderation
 * actions, incoming messages and whether chat is enabled. Sending goes through MessageSender, and
 * its response is mapped to a send result. The companion parsers turn loosely typed payload maps
 * into events, dropping any message without an id or text, and the moderation parser reuses the
 * message parser for restored messages.
 */
package com.zendevia.channelconn.internal.chat

import com.zendevia.channelconn.chat.LivestreamChatDataSource
import com.zendevia.channelconn.chat.LivestreamChatEvent
import com.zendevia.channelconn.chat.LivestreamChatSendResult
import com.zendevia.channelconn.internal.DisabledResponse
import com.zendevia.channelconn.internal.EnabledResponse
import com.zendevia.channelconn.internal.ErrorResponse
import com.zendevia.channelconn.internal.HighlightedResponse
import com.zendevia.channelconn.internal.LivestreamMessage
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.internal.MessageSender
import com.zendevia.common.livestream.LivestreamMessageModerator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import java.util.UUID

/**
 * Chat over the channel: "new_message" pushes, "chat_enabled" in the join reply and "enable_chat"/"disable_chat"
 * pushes, moderation in "chat_controlled" pushes ("action" delete or undelete, "message" the message map); a sent
 * message is a "send_message" push.
 */
internal class ChatDataSourceImpl(
    messageObservable: MessageObservable,
    private val messageSender: MessageSender
) : LivestreamChatDataSource {
    /**
     * The three flows below all read this one source, each keeping only its own event types.
     */
    private val messages = messageObservable.messageFlow

    override var chatControlled: Flow<LivestreamMessageModerator?> = messages.mapNotNull { message ->
        if (message.eventType == "chat_controlled") parseModeration(message.payload) else null
    }

    override val chatEventFlow: Flow<LivestreamChatEvent?> = messages.mapNotNull { message ->
        if (message.eventType == "new_message") parseMessage(message.payload) else null
    }

    /**
     * A successful join reply sets the initial state, but only when "chat_enabled" is a Boolean;
     * later pushes toggle it.
     */
    override val chatEnabledFlow: Flow<Boolean?> = messages.mapNotNull { message ->
        when (message.eventType) {
            "phx_reply" -> if (message.status != "error") message.payload["chat_enabled"] as? Boolean else null
            "enable_chat" -> true
            "disable_chat" -> false
            else -> null
        }
    }

    /**
     * The caller's UUID becomes the message id sent with the text; a highlighted reply counts as
     * success.
     */
    override suspend fun sendChatMessage(id: UUID, messageText: String): LivestreamChatSendResult =
        when (val result = messageSender.sendMessage(LivestreamMessage("send_message", mapOf("id" to id.toString(), "text" to messageText), null))) {
            is HighlightedResponse -> LivestreamChatSendResult.Success
            DisabledResponse -> LivestreamChatSendResult.Failure.NoConnection
            EnabledResponse -> LivestreamChatSendResult.Failure.TimeOut
            is ErrorResponse -> LivestreamChatSendResult.Failure.UnknownError(result.message)
        }

    companion object {
        /** A moderation push: "delete" needs the message id, "undelete" the whole message; anything else is null. */
        fun parseModeration(map: Map<String, Any?>): LivestreamMessageModerator? {
            // Without a message map or its id, a moderation push is dropped; the id is converted
            // with toString, so a numeric id also works.
            val message = map["message"] as? Map<*, *> ?: return null
            val id = message["id"]?.toString() ?: return null
            return when (map["action"]) {
                "delete" -> LivestreamMessageModerator.ChatDeleteMessage(id)
                "undelete" -> {
                    // The cast is unchecked; parseMessage reads the map only by string keys.
                    @Suppress("UNCHECKED_CAST")
                    val event = parseMessage(message as Map<String, Any?>) ?: return null
                    // A missing user type becomes an empty string here, although the chat event
                    // keeps it nullable.
                    LivestreamMessageModerator.ChatUnDeleteMessage(event.id, event.elapsedTime, event.username, event.userType.orEmpty(), event.text)
                }
                else -> null
            }
        }

        /** A message map ("id", "text", "username", "user_type", "elapsed_time", "reply", "private_thread_owner_id"); null without id or text. */
        fun parseMessage(map: Map<String, Any?>): LivestreamChatEvent? {
            val id = map["id"]?.toString() ?: return null
            val text = map["text"] as? String ?: return null
            return LivestreamChatEvent(
                id = id,
                elapsedTime = (map["elapsed_time"] as? Number)?.toDouble() ?: 0.0,
                username = map["username"] as? String ?: "",
                userType = map["user_type"] as? String,
                text = text,
                reply = (map["reply"] as? Map<*, *>)?.let {
                    // A reply without text keeps an empty text; the username stays nullable.
                    LivestreamChatEvent.Reply(it["message_id"].toString(), it["text"] as? String ?: "", it["username"] as? String)
                },
                privateThreadOwnerId = map["private_thread_owner_id"] as? String
            )
        }
    }
}
