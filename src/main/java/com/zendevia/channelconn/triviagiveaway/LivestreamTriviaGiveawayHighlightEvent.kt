/*
 * Highlight events for trivia giveaways, as emitted by triviaGiveawayHighlightEventFlow. Each
 * SingleEvent exposes its payload as a LivestreamEntity, and each subtype narrows it to a specific
 * entity type. ResetEvent sits outside that hierarchy and may carry no entity at all.
 */
package com.zendevia.channelconn.triviagiveaway

import com.zendevia.channelconn.LivestreamEntity

sealed interface LivestreamTriviaGiveawayHighlightEvent {

    sealed interface SingleEvent : LivestreamTriviaGiveawayHighlightEvent {
        val giveawayEntity: LivestreamEntity

        data class Launched(
            override val giveawayEntity: LivestreamEntity.TriviaGiveawayQuestionEntity,
        ) : SingleEvent

        data class RevealAnswer(
            override val giveawayEntity: LivestreamEntity.TriviaGiveawayRevealAnswerEntity,
        ) : SingleEvent

        data class Ended(
            override val giveawayEntity: LivestreamEntity.TriviaGiveawayEntity,
        ) : SingleEvent

        data class Wined(
            override val giveawayEntity: LivestreamEntity.TriviaGiveawayEntity,
        ) : SingleEvent
    }

    /**
     * The entity is nullable here, unlike in SingleEvent, so consumers must also handle a reset
     * that carries no giveaway.
     */
    data class ResetEvent(
        val giveawayEntity: LivestreamEntity?,
    ) : LivestreamTriviaGiveawayHighlightEvent
}
