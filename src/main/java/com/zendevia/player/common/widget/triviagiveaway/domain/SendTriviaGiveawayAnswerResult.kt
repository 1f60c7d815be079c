/*
 * Outcomes of sending trivia giveaway answers: success, already answered, or failure carrying a
 * text cause.
 */
package com.zendevia.player.common.widget.triviagiveaway.domain

sealed interface SendTriviaGiveawayAnswerResult {

    object Success : SendTriviaGiveawayAnswerResult

    object AlreadyAnswered : SendTriviaGiveawayAnswerResult

    class Failed(val cause: String) : SendTriviaGiveawayAnswerResult
}
