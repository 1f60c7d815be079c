package com.zendevia.common.livestream

/**
 * A moderator's action on a chat message already shown: deleting hides it by id, undeleting brings
 * it back with its content.
 */
sealed interface LivestreamMessageModerator {
    val id: String

    data class ChatDeleteMessage(override val id: String) : LivestreamMessageModerator

    data class ChatUnDeleteMessage(
        override val id: String,
        val elapsedTime: Double,
        val username: String,
        val userType: String,
        val text: String,
    ) : LivestreamMessageModerator
}
