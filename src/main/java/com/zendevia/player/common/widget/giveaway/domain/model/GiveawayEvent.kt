package com.zendevia.player.common.widget.giveaway.domain.model

import com.zendevia.common.Interaction

/** What happens to the giveaway of a livestream. */
sealed interface GiveawayEvent {
    sealed interface Giveaway : GiveawayEvent {
        val giveaway: Interaction.Giveaway

        /** Open for entries. */
        data class Launched(override val giveaway: Interaction.Giveaway) : Giveaway

        /** This viewer has entered. */
        data class Answered(override val giveaway: Interaction.Giveaway) : Giveaway

        /** The winners are shown. */
        data class Pinned(override val giveaway: Interaction.Giveaway) : Giveaway

        data class UnPinned(override val giveaway: Interaction.Giveaway) : Giveaway
    }

    /** Back to the start: the giveaway event still standing ([pinnedGiveaway]) or none. */
    data class Reset(val pinnedGiveaway: Giveaway?) : GiveawayEvent
}
