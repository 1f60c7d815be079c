package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

/** What the chat list shows: visible, expanded or collapsed, the missed-messages counter and auto-scroll. */
internal data class ChatMessageViewUiState(
    val isVisible: Boolean,
    val isExpanded: Boolean,
    val missedMessagesViewUiState: MissedMessageViewUiState,
    val isAutoScrollable: Boolean = true,
    /** A replay always follows the newest message; missed messages are not counted there. */
    val isAutoScrollAlwaysOn: Boolean = false,
) {
    companion object {
        fun expanded(
            isVisible: Boolean = true,
            missedMessagesViewUiState: MissedMessageViewUiState = MissedMessageViewUiState(false, 0),
        ) = ChatMessageViewUiState(isVisible, true, missedMessagesViewUiState)

        fun collapsed(
            isVisible: Boolean,
            missedMessagesViewUiState: MissedMessageViewUiState,
        ) = ChatMessageViewUiState(isVisible, false, missedMessagesViewUiState)

        fun replay() = ChatMessageViewUiState(
            isVisible = true,
            isExpanded = true,
            missedMessagesViewUiState = MissedMessageViewUiState(false, 0),
            isAutoScrollAlwaysOn = true,
        )
    }
}

/** The "n new messages" label under the chat list. */
internal data class MissedMessageViewUiState(
    val isVisible: Boolean,
    val numberOfMissedMessages: Int,
)

/** One-off requests of the chat list. */
internal sealed interface UiAction {
    object Collapse : UiAction
    object Expand : UiAction
    data class ScrollToEnd(val numberOfMessages: Int) : UiAction
}
