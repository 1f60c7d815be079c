package com.zendevia.player.common.widget.giveaway.domain.model

import com.zendevia.common.Interaction

/** What happens to a livestream's giveaway: launched, answered by this viewer, its winners pinned, unpinned. */
sealed interface GiveawayEvent {

    sealed interface Giveaway : GiveawayEvent {
        val giveaway: Interaction.Giveaway

        data class Launched(override val giveaway: Interaction.Giveaway) : Giveaway

        data class Answered(override val giveaway: Interaction.Giveaway) : Giveaway

        data class Pinned(override val giveaway: Interaction.Giveaway) : Giveaway

        data class UnPinned(override val giveaway: Interaction.Giveaway) : Giveaway
    }

    /** The state after a seek or a reconnect: the giveaway shown then, or none. */
    data class Reset(val pinnedGiveaway: Giveaway?) : GiveawayEvent
}
