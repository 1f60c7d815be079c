/*
 * Converts a public chat history response into ChatMessages. Each element of the entries array
 * becomes a ChatMessage unless its status is not approved, and the next_page object supplies the
 * until and since cursors. deserialize is the only entry point, and the private helpers share the
 * key constants at the bottom. If a kept entry lacks any required field, JSONException is thrown
 * and the whole page fails.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages

import com.zendevia.common.toList
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessages
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatUserType
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.Reply
import org.json.JSONObject

internal object LivestreamHistoryMessagesDeserializer {

    /**
     * Returns null for any status other than approved so deserializeEntries can drop that entry. A
     * missing status key throws instead of returning null.
     */
    private fun deserializeChatMessage(chatMessageJson: JSONObject): ChatMessage? {
        if (chatMessageJson.getString(STATUS_KEY) != STATUS_APPROVED) return null
        val messageId = chatMessageJson.getString(ID_KEY)
        val elapsedTime = chatMessageJson.getDouble(ELAPSED_TIME_KEY)
        val username = chatMessageJson.getString(USERNAME_KEY)
        val userType = chatMessageJson.getString(USER_TYPE_KEY)
        val message = chatMessageJson.getString(TEXT_KEY)
        // isNull is true both for an absent key and for a JSON null, so either case leaves the
        // owner id null instead of the string "null".
        val privateThreadOwnerId = if (chatMessageJson.isNull(PRIVATE_THREAD_OWNER_ID_KEY)) null else chatMessageJson.getString(PRIVATE_THREAD_OWNER_ID_KEY)

        // optJSONObject gives null when reply is absent or is not an object, which yields a
        // message with no reply. When reply is present, all three of its fields are required and a
        // missing one throws.
        val replyJson = chatMessageJson.optJSONObject(REPLY_KEY)
        val reply = if (replyJson != null) {
            val replyMessageId = replyJson.getString(MESSAGE_KEY)
            val replyUsername = replyJson.getString(USERNAME_KEY)
            val replyMessage = replyJson.getString(TEXT_KEY)
            Reply(replyMessageId, replyMessage, replyUsername)
        } else null

        return ChatMessage(
            id = messageId,
            elapsedTime = elapsedTime,
            username = username,
            userType = ChatUserType.from(userType),
            messageText = message,
            reply = reply,
            privateThreadOwnerId = privateThreadOwnerId
        )
    }

    private fun deserializeEntries(responseJson: JSONObject): List<ChatMessage> {
        // A missing or non-array entries value gives an empty list rather than an error, and
        // mapNotNull then removes the unapproved entries.
        val entries = responseJson.optJSONArray(ENTRIES_KEY)?.toList() ?: return emptyList()
        return entries.mapNotNull { deserializeChatMessage(it) }
    }

    private fun deserializeNextPage(detailsJson: JSONObject?): Pair<Double?, Double?> {
        val nextPageJson = detailsJson?.optJSONObject(NEXT_PAGE_KEY) ?: return Pair(null, null)
        return deserializeUntilAndSince(nextPageJson)
    }

    private fun deserializeUntilAndSince(nextPageJson: JSONObject): Pair<Double?, Double?> {
        // has is true even for a key holding JSON null, and optDouble then returns NaN, so such a
        // key gives NaN, not null. For next_page {"until": 120.5} the result is Pair(120.5, null).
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
    private const val USERNAME_KEY = "username"
    private const val USER_TYPE_KEY = "user_type"
    private const val TEXT_KEY = "text"
    private const val MESSAGE_KEY = "message_id"
    private const val REPLY_KEY = "reply"
    private const val SINCE_KEY = "since"
    private const val UNTIL_KEY = "until"
    private const val STATUS_KEY = "status"
    private const val STATUS_APPROVED = "approved"
    private const val NEXT_PAGE_KEY = "next_page"
    private const val PRIVATE_THREAD_OWNER_ID_KEY = "private_thread_owner_id"
    private const val ENTRIES_KEY = "entries"
}
