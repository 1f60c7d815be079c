/*
 * Holds one chat entry, keyed to an elapsed time in the stream, with its sender, text, an optional
 * reply and an optional private thread owner.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain

data class ChatMessage(
    val id: String,
    val elapsedTime: Double,
    val username: String,
    val userType: ChatUserType,
    val messageText: String,
    val reply: Reply? = null,
    val privateThreadOwnerId: String? = null,
    val insertedAt: String? = null
) {
    override fun toString() = "ChatMessage(id=$id, elapsedTime=$elapsedTime, username=$username, userType=$userType, messageText=$messageText, reply=$reply, privateThreadOwnerId=$privateThreadOwnerId, insertedAt=$insertedAt)"

    /**
     * Returns elapsedTime as it is, with no unit conversion.
     */
    val elapsedTimeSeconds: Double
        get() = elapsedTime
}
