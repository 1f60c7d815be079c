/*
 * Outcomes of connecting to and disconnecting from the livestream socket as sealed types, so a
 * when over them must cover each case. Only a rejected connection carries a cause.
 */
package com.zendevia.channelconn

sealed interface LivestreamWebSocketConnectResult {
    object Success : LivestreamWebSocketConnectResult
    sealed interface Failure : LivestreamWebSocketConnectResult {
        object ConnectionTimeout : Failure
        data class ConnectionRejected(val cause: String) : Failure
        object NoConnectionError : Failure
        object UnknownConnectionError : Failure
    }
}

sealed interface LivestreamWebSocketDisconnectResult {
    object Success : LivestreamWebSocketDisconnectResult
    sealed interface Failure : LivestreamWebSocketDisconnectResult {
        object NoConnection : Failure
    }
}
