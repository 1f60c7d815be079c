/*
 * Events for a trivia giveaway's lifecycle, from launch through answering, answer reveal, winning
 * and end, each carrying the giveaway it concerns, plus a Reset event. Sealed interfaces let a
 * when over these events be checked for exhaustiveness. Reset holds a pinned giveaway stage event,
 * which may be null.
 */
package com.zendevia.player.common.widget.triviagiveaway.domain.model

import com.zendevia.common.Interaction

sealed interface TriviaGiveawayEvent {

    sealed interface TriviaGiveaway : TriviaGiveawayEvent {
        val giveaway: Interaction.TriviaGiveaway

        data class Launched(override val giveaway: Interaction.TriviaGiveaway) : TriviaGiveaway

        data class Answered(override val giveaway: Interaction.TriviaGiveaway) : TriviaGiveaway

        data class RevealAnswered(override val giveaway: Interaction.TriviaGiveaway) : TriviaGiveaway

        data class Wined(override val giveaway: Interaction.TriviaGiveaway) : TriviaGiveaway

        data class Ended(override val giveaway: Interaction.TriviaGiveaway) : TriviaGiveaway
    }

    data class Reset(val pinnedGiveaway: TriviaGiveaway?) : TriviaGiveawayEvent
}
