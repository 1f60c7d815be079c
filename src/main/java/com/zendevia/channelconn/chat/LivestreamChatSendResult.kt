/*
 * Chat send outcome: success, or a failure that is a timeout, no connection, or an unknown error
 * with a description.
 */
package com.zendevia.channelconn.chat

sealed interface LivestreamChatSendResult {
    object Success : LivestreamChatSendResult
    sealed interface Failure : LivestreamChatSendResult {
        object TimeOut : Failure
        data class UnknownError(val cause: String) : Failure
        object NoConnection : Failure
    }
}
