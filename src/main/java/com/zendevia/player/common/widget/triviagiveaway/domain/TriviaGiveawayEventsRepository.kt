package com.zendevia.player.common.widget.triviagiveaway.domain

interface TriviaGiveawayEventsRepository {

    /**
     * Observe all events
     */
    suspend fun observeEvents()

    /**
     * Send trivia give away answer to backend
     */
    suspend fun sendTriviaGiveawayAnswer(
        id: String,
        answers: List<SendAnswer>,
        email: String,
        name: String,
    )

    /**
     * One entry per option set, sent as an option_set_id and answer pair.
     */
    data class SendAnswer(
        val optionSetId: String,
        val answer: String
    )
}
