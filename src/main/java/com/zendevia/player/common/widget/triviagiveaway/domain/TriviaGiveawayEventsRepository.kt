/*
 * Contract for trivia giveaway data: a stream of giveaway events, and a suspend call that submits
 * answers with email and name and returns a SendTriviaGiveawayAnswerResult.
 */
package com.zendevia.player.common.widget.triviagiveaway.domain

import com.zendevia.player.common.widget.triviagiveaway.domain.model.TriviaGiveawayEvent
import kotlinx.coroutines.flow.Flow

interface TriviaGiveawayEventsRepository {

    /**
     * Observe all events
     */
    suspend fun observeEvents(): Flow<TriviaGiveawayEvent>

    /**
     * Send trivia give away answer to backend
     */
    suspend fun sendTriviaGiveawayAnswer(
        id: String,
        answers: List<SendAnswer>,
        email: String,
        name: String,
    ): SendTriviaGiveawayAnswerResult

    /**
     * Pairs an option set id with the chosen answer; the service turns each one into a JSON object
     * in the request body.
     */
    data class SendAnswer(
        val optionSetId: String,
        val answer: String
    )
}
