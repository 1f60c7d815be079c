package com.zendevia.network.websocket

import com.zendevia.network.websocket.internal.client.DefaultWebSocketClient
import com.zendevia.network.websocket.internal.connector.WebSocketConnector
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow

/** One socket per [id]: the channels of clients made with the same id share it. */
data class WebSocketConfig(val id: String, val webSocketBaseUrl: String, val isDebug: Boolean)

data class WebSocketMessage(val eventType: String, val payload: Map<String, Any?>, val status: String?)

data class WebSocketError(
    val eventType: String,
    val status: String?,
    val joinRef: String?,
    val payload: Map<String, Any?>,
    val throwable: Throwable? = null,
    val body: String? = null,
)

/** A Phoenix channel (topic) on a shared socket. */
interface WebSocketClient {
    val messagesFlow: Flow<WebSocketMessage>

    suspend fun connect(payload: Map<String, Any?>): WebSocketConnectResult

    fun disconnect(): WebSocketDisconnectResult

    suspend fun sendMessage(webSocketMessage: WebSocketMessage): WebSocketSendMessageResult

    fun updatePayload(payload: Map<String, Any?>): WebSocketUpdatePayloadResult
}

sealed interface WebSocketConnectResult {
    object Success : WebSocketConnectResult
    object AlreadyConnected : WebSocketConnectResult
    sealed interface Failure : WebSocketConnectResult {
        object ConnectionTimeout : Failure
        data class ConnectionError(val error: WebSocketError) : Failure
    }
}

sealed interface WebSocketDisconnectResult {
    object Success : WebSocketDisconnectResult
    sealed interface Failure : WebSocketDisconnectResult {
        object NoConnection : Failure
    }
}

sealed interface WebSocketSendMessageResult {
    data class Success(val response: WebSocketMessage) : WebSocketSendMessageResult
    sealed interface Failure : WebSocketSendMessageResult {
        object NoConnection : Failure
        object Timeout : Failure
        data class WebSocketFailure(val error: WebSocketError) : Failure
    }
}

sealed interface WebSocketUpdatePayloadResult {
    object Success : WebSocketUpdatePayloadResult
    sealed interface Failure : WebSocketUpdatePayloadResult {
        object NoConnection : Failure
    }
}

object WebSocketClientFactory {
    private val connectors = ConcurrentHashMap<String, WebSocketConnector>()

    /** A client for the channel (topic) [channelId] on the socket of [config]. */
    fun create(config: WebSocketConfig, channelId: String): WebSocketClient =
        DefaultWebSocketClient(channelId, connectors.getOrPut(config.id) { WebSocketConnector(config) })
}
