/*
 * Maps a sender role key to a ChatUserType.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain

enum class ChatUserType(val key: String) {
    HOST("host"),
    MODERATOR("Moderator"),
    AI_ASSISTANT("ai_assistant"),
    VIEWER("viewer"),
    UNKNOWN("");

    companion object {
        /**
         * Matching ignores case, so "moderator" finds MODERATOR; an unmatched key gives UNKNOWN.
         */
        fun from(key: String): ChatUserType = values().find { it.key.equals(key, true) } ?: UNKNOWN
    }
}
