/*
 * Converts a private chat history response into ChatMessages, reading entries into ChatMessage
 * values and the next_page object into until and since cursors. Unlike the public deserializer, it
 * keeps every entry without a status check, also requires inserted_at, and accepts reply objects
 * with missing fields. deserialize is the entry point. If any entry lacks a required field,
 * JSONException is thrown and the whole page fails.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages

import com.zendevia.common.toList
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessages
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatUserType
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.Reply
import org.json.JSONObject

internal object LivestreamHistoryPrivateMessagesDeserializer {

    /**
     * Never returns null: every required field must be present, and inserted_at is kept as a raw
     * string without any parsing.
     */
    private fun deserializeChatMessage(chatMessageJson: JSONObject): ChatMessage {
        val messageId = chatMessageJson.getString(ID_KEY)
        val elapsedTime = chatMessageJson.getDouble(ELAPSED_TIME_KEY)
        val insertedAt = chatMessageJson.getString(INSERTED_AT_KEY)
        val username = chatMessageJson.getString(USERNAME_KEY)
        val userType = chatMessageJson.getString(USER_TYPE_KEY)
        val message = chatMessageJson.getString(TEXT_KEY)
        // A missing or null owner id gives an empty string rather than an exception or "null".
        val privateThreadOwnerId = if (chatMessageJson.isNull(PRIVATE_THREAD_OWNER_ID_KEY)) "" else chatMessageJson.getString(PRIVATE_THREAD_OWNER_ID_KEY)

        val replyJson = chatMessageJson.optJSONObject(REPLY_KEY)
        val reply = replyJson?.let {
            // optString returns an empty string for a missing field, so a partial reply object
            // still yields a Reply instead of throwing.
            val replyMessageId = it.optString(MESSAGE_KEY)
            val replyUsername = it.optString(USERNAME_KEY)
            val replyMessage = it.optString(TEXT_KEY)
            Reply(replyMessageId, replyMessage, replyUsername)
        }

        return ChatMessage(
            id = messageId,
            elapsedTime = elapsedTime,
            insertedAt = insertedAt,
            username = username,
            userType = ChatUserType.from(userType),
            messageText = message,
            reply = reply,
            privateThreadOwnerId = privateThreadOwnerId
        )
    }

    private fun deserializeEntries(responseJson: JSONObject): List<ChatMessage> {
        // An absent or non-array entries value yields an empty list.
        val entries = responseJson.optJSONArray(ENTRIES_KEY)?.toList() ?: return emptyList()
        // Uses map, not mapNotNull, so the result has exactly one message per entry, in array
        // order.
        return entries.map { deserializeChatMessage(it) }
    }

    private fun deserializeNextPage(detailsJson: JSONObject?): Pair<Double?, Double?> {
        // With no next_page, or a next_page that is not an object, both cursors stay null.
        val nextPageJson = detailsJson?.optJSONObject(NEXT_PAGE_KEY) ?: return Pair(null, null)
        return deserializeUntilAndSince(nextPageJson)
    }

    private fun deserializeUntilAndSince(nextPageJson: JSONObject): Pair<Double?, Double?> {
        // A key holding JSON null passes has, and optDouble then gives NaN. A next_page of
        // {"since": 30.0} alone gives Pair(null, 30.0).
        val until = if (nextPageJson.has(UNTIL_KEY)) nextPageJson.optDouble(UNTIL_KEY) else null
        val since = if (nextPageJson.has(SINCE_KEY)) nextPageJson.optDouble(SINCE_KEY) else null
        return Pair(until, since)
    }

    internal fun deserialize(responseJson: JSONObject): ChatMessages {
        val chatMessages = deserializeEntries(responseJson)
        val (until, since) = deserializeNextPage(responseJson)
        return ChatMessages(
            entries = chatMessages,
            until = until,
            since = since
        )
    }

    private const val ID_KEY = "id"
    private const val ELAPSED_TIME_KEY = "elapsed_time"
    private const val INSERTED_AT_KEY = "inserted_at"
    private const val USERNAME_KEY = "username"
    private const val USER_TYPE_KEY = "user_type"
    private const val TEXT_KEY = "text"
    private const val MESSAGE_KEY = "message_id"
    private const val REPLY_KEY = "reply"
    private const val SINCE_KEY = "since"
    private const val UNTIL_KEY = "until"
    private const val NEXT_PAGE_KEY = "next_page"
    private const val PRIVATE_THREAD_OWNER_ID_KEY = "private_thread_owner_id"
    private const val ENTRIES_KEY = "entries"
}
