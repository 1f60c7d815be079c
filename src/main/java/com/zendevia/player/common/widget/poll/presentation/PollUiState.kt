package com.zendevia.player.common.widget.poll.presentation

/**
 * What the poll view shows: nothing unless [isDisplayed]; the prompt and options; with
 * [isLoading] the options show their tally out of [total]; a collapsed tally shows only thanks.
 */
internal data class PollUiState(
    val isDisplayed: Boolean = false,
    val isLoading: Boolean = false,
    val prompt: String = "",
    val options: List<PollOptionUiState> = emptyList(),
    val total: Int = 0,
    val isCollapsed: Boolean = false,
)

internal data class PollOptionUiState(
    val text: String,
    val isSelected: Boolean,
    val tally: Int,
)

/** What a poll view model asks its view to do. */
sealed interface PollUiAction {
    /** The time to answer is over. */
    object InputTimeout : PollUiAction
}
