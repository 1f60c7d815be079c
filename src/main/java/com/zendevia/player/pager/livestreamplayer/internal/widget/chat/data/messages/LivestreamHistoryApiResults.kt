package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages

import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessages

/** A page of the livestream's chat history, or why it could not be had. */
internal sealed interface LivestreamHistoryMessagesApiResult {
    data class Success(val messages: ChatMessages) : LivestreamHistoryMessagesApiResult
    data class Failed(val e: Throwable) : LivestreamHistoryMessagesApiResult
}

/** A page of the viewer's private chat thread, or why it could not be had. */
internal sealed interface LivestreamHistoryPrivateMessagesApiResult {
    data class Success(val messages: ChatMessages) : LivestreamHistoryPrivateMessagesApiResult
    data class Failed(val e: Throwable) : LivestreamHistoryPrivateMessagesApiResult
}
