package com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages

import com.zendevia.common.livestream.LivestreamChatMessage
import org.json.JSONObject

/** A page of a livestream's chat history; [since] is the cursor of the next page (null: this was the last). */
internal data class LivestreamReplayMessages(val entries: List<LivestreamChatMessage>, val since: Double?)

internal sealed interface LivestreamReplayMessagesApiResult {
    class Success(val messages: LivestreamReplayMessages) : LivestreamReplayMessagesApiResult
    class Failed(val throwable: Throwable?) : LivestreamReplayMessagesApiResult
}

internal sealed interface LivestreamReplayPrivateMessagesApiResult {
    class Success(val messages: LivestreamReplayMessages) : LivestreamReplayPrivateMessagesApiResult
    class Failed(val throwable: Throwable?) : LivestreamReplayPrivateMessagesApiResult
}

/**
 * Reads a page {"entries": [message], "next_page": {"since": s}}; a message has the keys of a channel chat message
 * ("id", "text", "username", "user_type", "elapsed_time", "inserted_at", "reply", "private_thread_owner_id").
 * Entries without id or text are dropped.
 */
internal object LivestreamReplayMessagesDeserializer {
    fun deserialize(json: JSONObject): LivestreamReplayMessages {
        val entries = json.optJSONArray("entries")
        val messages = (0 until (entries?.length() ?: 0)).mapNotNull { index ->
            val message = entries!!.getJSONObject(index)
            if (!message.has("id") || !message.has("text")) return@mapNotNull null
            LivestreamChatMessage(
                id = message.getString("id"),
                elapsedTime = message.optDouble("elapsed_time", 0.0),
                insertedAt = if (message.isNull("inserted_at")) null else message.optString("inserted_at").ifEmpty { null },
                username = message.optString("username"),
                userType = if (message.isNull("user_type")) null else message.optString("user_type").ifEmpty { null },
                text = message.getString("text"),
                reply = message.optJSONObject("reply")?.let {
                    LivestreamChatMessage.Reply(it.optString("message_id"), it.optString("text"), if (it.isNull("username")) null else it.optString("username").ifEmpty { null })
                },
                privateThreadOwnerId = if (message.isNull("private_thread_owner_id")) null else message.optString("private_thread_owner_id").ifEmpty { null },
            )
        }
        return LivestreamReplayMessages(messages, json.optJSONObject("next_page")?.optDouble("since")?.takeUnless { it.isNaN() })
    }
}

/** The private thread's history comes in the same page form. */
internal object LivestreamReplayPrivateMessagesDeserializer {
    fun deserialize(json: JSONObject): LivestreamReplayMessages = LivestreamReplayMessagesDeserializer.deserialize(json)
}
