package com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain

/** The last username the host app set through Livestream.updateUsername ([notify] once one was set). */
internal data class UsernameState(val username: String? = null, val notify: Boolean = false)

/** How the username field is shown, as the host app set it through Livestream.updateUsernameConfiguration. */
internal data class UsernameConfigState(val isEditable: Boolean = true, val isHidden: Boolean = false)

internal sealed interface UpdateUsernameResult {
    object Success : UpdateUsernameResult
    data class Failed(val cause: String) : UpdateUsernameResult
}
