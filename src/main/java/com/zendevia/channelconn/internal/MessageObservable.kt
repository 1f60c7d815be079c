package com.zendevia.channelconn.internal

import kotlinx.coroutines.flow.Flow

/** The messages that arrive on the livestream channel. */
internal interface MessageObservable {
    val messageFlow: Flow<LivestreamMessage>
}

/** Sends a message on the livestream channel and reports the server's answer. */
internal interface MessageSender {
    suspend fun sendMessage(message: LivestreamMessage): MessageSendResponse
    fun buildConnectParams(): MutableMap<String, Any?>
}

/** The outcome of a sent message: the reply, no connection, a timeout, or an error reply. */
internal sealed interface MessageSendResponse
internal data class HighlightedResponse(val message: LivestreamMessage) : MessageSendResponse
internal object DisabledResponse : MessageSendResponse
internal object EnabledResponse : MessageSendResponse
internal data class ErrorResponse(val message: String, val originatedFromMessage: LivestreamMessage) : MessageSendResponse
