package com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain

import kotlinx.coroutines.flow.StateFlow

internal interface UsernameRepository {

    val usernameStateFlow: StateFlow<*>

    val usernameEventStateFlow: StateFlow<*>

    /**
     * The use case passes a trimmed, non-blank name.
     */
    suspend fun updateUsername(username: String): UpdateUsernameResult

    fun destroy()
}
