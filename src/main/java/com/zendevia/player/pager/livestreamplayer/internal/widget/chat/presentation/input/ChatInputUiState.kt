package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

/** The chat input: shown while the chat is enabled, with the viewer's chat name. */
internal data class ChatInputUiState(
    val username: String? = null,
    val isVisible: Boolean = false,
)
