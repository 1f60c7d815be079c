package com.zendevia.player.pager.livestreamplayer.internal.widget.link.presentation

internal data class LinkItem(val id: String?, val prompt: String?, val url: String?)

/** [isActive]: the links are shown (else they are taken away); [isClear]: every link shown before goes first. */
internal data class LinkUiState(
    val isActive: Boolean = false,
    val isClear: Boolean = false,
    val links: List<LinkItem> = emptyList(),
)

internal sealed interface LinkAction {
    data class OpenUrl(val url: String?) : LinkAction
}
