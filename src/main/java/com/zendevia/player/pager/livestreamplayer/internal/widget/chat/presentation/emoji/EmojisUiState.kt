package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

/** The quick emoji row: shown while the chat input is active. */
internal data class EmojisUiState(val isVisible: Boolean = false)
