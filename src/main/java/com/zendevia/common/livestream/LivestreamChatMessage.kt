package com.zendevia.common.livestream

/**
 * A chat message of a livestream's history: [elapsedTime] is when it was sent in the stream (seconds), [insertedAt]
 * the server time (ISO text, orders messages of the same moment); [reply] is the message it answers.
 */
data class LivestreamChatMessage(
    val id: String,
    val elapsedTime: Double,
    val insertedAt: String?,
    val username: String,
    val userType: String?,
    val text: String,
    val reply: Reply?,
    val privateThreadOwnerId: String?,
) {
    data class Reply(val messageId: String, val text: String, val username: String?)
}
