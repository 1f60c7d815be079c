/*
 * Outcome of questionInteract: a single Success object or a Failure, which is a lost connection, a
 * timeout or an unknown error with a text cause.
 */
package com.zendevia.channelconn.question

sealed interface LivestreamQuestionInteractResult {
    object Success : LivestreamQuestionInteractResult
    sealed interface Failure : LivestreamQuestionInteractResult {
        object NoConnection : Failure
        object TimeOut : Failure
        data class UnknownError(val cause: String) : Failure
    }
}
