package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

import android.text.TextUtils

/** The pinned message's text: one ellipsized line when collapsed, all lines when expanded. */
internal data class TextViewState(val maxLines: Int, val ellipsize: TextUtils.TruncateAt?) {
    companion object {
        fun expanded() = TextViewState(Int.MAX_VALUE, null)
        fun collapsed() = TextViewState(1, TextUtils.TruncateAt.END)
    }
}

/** The expand arrow: up while expanded, turned down while collapsed. */
internal enum class ArrowRotation(val angle: Float) {
    UP(0f),
    DOWN(180f),
}

/** Expand or collapse the pinned message. */
internal sealed interface UiAction {
    object Expand : UiAction
    object Collapse : UiAction
}
