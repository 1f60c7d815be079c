package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain

/** The message a chat message answers: its id, text and author. */
data class Reply(val messageId: String, val text: String, val username: String?)
