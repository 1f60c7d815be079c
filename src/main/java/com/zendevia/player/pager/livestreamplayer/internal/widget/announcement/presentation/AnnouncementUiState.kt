/*
 * The announcement banner's state, its visibility and optional text, plus one-off commands to
 * reset, play or pause its animation.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation

internal data class AnnouncementUiState(val isVisible: Boolean = false, val text: String? = null)

internal sealed interface AnnouncementUiAction {
    object ResetAnimation : AnnouncementUiAction
    object PlayAnimation : AnnouncementUiAction
    object PauseAnimation : AnnouncementUiAction
}
