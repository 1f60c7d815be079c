/*
 * Outcome of a trivia giveaway interaction: failure with an optional cause, success with an id, or
 * already answered.
 */
package com.zendevia.player.common.widget.triviagiveaway.data.model

internal sealed interface TriviaGiveawayInteractionResult {
    data class Failure(val throwable: Throwable?) : TriviaGiveawayInteractionResult
    data class Success(val id: String) : TriviaGiveawayInteractionResult
    object AlreadyAnswered : TriviaGiveawayInteractionResult
}
