/*
 * Outcome of a trivia giveaway interaction: one success value or one of three failure kinds.
 */
package com.zendevia.channelconn.triviagiveaway

sealed interface LivestreamTriviaGiveawayInteractResult {
    object Success : LivestreamTriviaGiveawayInteractResult

    sealed interface Failure : LivestreamTriviaGiveawayInteractResult {
        object NoConnection : Failure
        object TimeOut : Failure
        data class UnknownError(val cause: String) : Failure
    }
}
