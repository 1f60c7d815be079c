/*
 * Poll interaction outcome: success or one failure kind.
 */
package com.zendevia.channelconn.poll

interface LivestreamPollInteractResult{

    object Success : LivestreamPollInteractResult

    /**
     * These interfaces are not sealed, so a when over failures needs an else branch.
     */
    interface Failure : LivestreamPollInteractResult{
        object NoConnection : Failure
        object TimeOut : Failure
        data class UnknownError(val cause: String) : Failure
    }
}
