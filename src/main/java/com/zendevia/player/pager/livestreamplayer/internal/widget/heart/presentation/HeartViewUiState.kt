package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation

/** The heart count shown under the heart (V2), when the livestream has counts enabled. */
internal data class HeartViewUiState(val totalHeartCount: Int = 0, val isVisible: Boolean = false)
