/*
 * State of the viewer count widget: its locale, the count (default 0) and whether it shows
 * (default hidden).
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation

import java.util.Locale

internal data class ViewerCountUiState(
    val locale: Locale,
    val viewerCount: Int = 0,
    val isViewerCountVisible: Boolean = false,
)
