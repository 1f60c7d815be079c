/*
 * Failed is sealed, so a when over its two cases, empty message and connection error, needs no
 * else branch.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain

/** How sending a chat message went. */
internal sealed interface SendChatMessageResult {
    object Success : SendChatMessageResult

    sealed interface Failed : SendChatMessageResult {
        object EmptyChatMessageError : Failed
        object ConnectionError : Failed
    }
}
