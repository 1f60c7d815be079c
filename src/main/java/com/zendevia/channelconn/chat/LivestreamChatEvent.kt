package com.zendevia.channelconn.chat

/** A chat message pushed on the channel; [reply] is the message it answers. */
data class LivestreamChatEvent(
    val id: String,
    val elapsedTime: Double,
    val username: String,
    val userType: String?,
    val text: String,
    val reply: Reply?,
    val privateThreadOwnerId: String?,
) {
    data class Reply(val messageId: String, val text: String, val username: String?)
}
