package com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain

/** The username the host app set, and whether the widgets are yet to take it over. */
internal data class UsernameState(val username: String? = null, val notify: Boolean = false)

/** Whether the viewer may change the username and whether it is shown at all (host app's configuration). */
internal data class UsernameConfigState(val isEditable: Boolean = true, val isHidden: Boolean = false)

internal sealed interface UpdateUsernameResult {
    object Success : UpdateUsernameResult
    data class Failed(val cause: String) : UpdateUsernameResult
}
