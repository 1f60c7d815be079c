/*
 * The paused widget's state: a single isPaused flag that defaults to false.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation

internal data class PausedUiState(val isPaused: Boolean = false)
