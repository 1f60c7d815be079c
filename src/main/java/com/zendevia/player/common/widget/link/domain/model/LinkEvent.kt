package com.zendevia.player.common.widget.link.domain.model

import com.zendevia.common.Interaction

/** What the host did with the links it shows: highlight one or several, end one, or the state on joining. */
sealed interface LinkEvent {
    sealed interface SingleLink : LinkEvent {
        data class Highlighted(val link: Interaction.Link) : SingleLink
        data class UnHighlighted(val link: Interaction.Link) : SingleLink
    }

    sealed interface MultipleLink : LinkEvent {
        data class Highlighted(val links: List<Interaction.Link>) : MultipleLink
    }

    data class Reset(val highlightLinks: List<Interaction.Link>) : LinkEvent
}
