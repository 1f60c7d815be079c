/*
 * Adapts a generic WebSocket client to the livestream channel. Incoming client messages are
 * converted one by one into LivestreamMessage values on messageFlow. Outgoing LivestreamMessage
 * values are wrapped as WebSocketMessage, and the client's send outcome is translated into a
 * MessageSendResponse. connect rebuilds its handshake payload from the embed instance id and
 * username storage on every call, so username changes made beforehand are picked up. Connect and
 * disconnect results from the client are translated into the livestream result types, and the
 * class holds no state beyond its constructor dependencies.
 */
package com.zendevia.channelconn.internal

import com.zendevia.channelconn.LivestreamWebSocketConnectResult
import com.zendevia.channelconn.LivestreamWebSocketController
import com.zendevia.channelconn.LivestreamWebSocketDisconnectResult
import com.zendevia.channelconn.username.LivestreamUsernameStorage
import com.zendevia.network.websocket.WebSocketClient
import com.zendevia.network.websocket.WebSocketConnectResult
import com.zendevia.network.websocket.WebSocketDisconnectResult
import com.zendevia.network.websocket.WebSocketMessage
import com.zendevia.network.websocket.WebSocketSendMessageResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.net.UnknownHostException

internal class LivestreamWebSocketControllerImpl(
    private val embedInstanceId: String,
    private val usernameStorage: LivestreamUsernameStorage,
    val webSocketClient: WebSocketClient
) : LivestreamWebSocketController, MessageObservable, MessageSender {
    /**
     * Each client message is copied field by field with nothing filtered, so collectors see every
     * message the client emits.
     */
    override val messageFlow: Flow<LivestreamMessage> =
        webSocketClient.messagesFlow.map { message ->
            with(this@LivestreamWebSocketControllerImpl) {
                LivestreamMessage(message.eventType, message.payload, message.status)
            }
        }

    override suspend fun sendMessage(message: LivestreamMessage): MessageSendResponse {
        // Success wraps the server's reply, NoConnection becomes DisabledResponse and Timeout
        // becomes EnabledResponse. A socket failure becomes an ErrorResponse whose text is the
        // payload's "message" entry when that entry is a String, else the throwable's message,
        // else "Unknown error". For example, a numeric "message" entry falls through to the
        // throwable.
        return when (val result: WebSocketSendMessageResult = webSocketClient.sendMessage(WebSocketMessage(message.eventType, message.payload, message.status))) {
            is WebSocketSendMessageResult.Success -> HighlightedResponse(
                message = with(this@LivestreamWebSocketControllerImpl) {
                    LivestreamMessage(
                        result.response.eventType,
                        result.response.payload,
                        result.response.status
                    )
                }
            )
            is WebSocketSendMessageResult.Failure.NoConnection -> DisabledResponse
            is WebSocketSendMessageResult.Failure.Timeout -> EnabledResponse
            is WebSocketSendMessageResult.Failure.WebSocketFailure -> ErrorResponse(
                message = result.error.payload["message"] as? String
                    ?: result.error.throwable?.message
                    ?: "Unknown error",
                originatedFromMessage = with(this@LivestreamWebSocketControllerImpl) {
                    LivestreamMessage(
                        result.error.eventType,
                        result.error.payload,
                        result.error.status,
                    )
                }
            )
        }
    }

    /**
     * Storage is read at call time, so each connect sends the username and flags current at that
     * moment.
     */
    override fun buildConnectParams(): MutableMap<String, Any?> {
        val username = usernameStorage.getUsername()
        val isMarkCustomizedUsername = usernameStorage.isMarkCustomizedUsername()
        val isUpdateUsernameByUser = usernameStorage.isUpdateUsernameByUser()
        // Marked usernames send four keys, with a null username replaced by an empty string.
        // Unmarked ones send only uuid and username, and that username may stay null in the map.
        return if (isMarkCustomizedUsername) {
            mutableMapOf(
                "uuid" to embedInstanceId,
                "username" to (username ?: ""),
                "isHydratedUsername" to isMarkCustomizedUsername,
                "usernameByUser" to isUpdateUsernameByUser
            )
        } else {
            mutableMapOf(
                "uuid" to embedInstanceId,
                "username" to username
            )
        }
    }

    override suspend fun connect(): LivestreamWebSocketConnectResult {
        return when (val result = webSocketClient.connect(
            payload = buildConnectParams()
        )) {
            // AlreadyConnected counts as success, so calling connect on an open socket is not
            // reported as an error.
            WebSocketConnectResult.Success,
            WebSocketConnectResult.AlreadyConnected -> LivestreamWebSocketConnectResult.Success
            WebSocketConnectResult.Failure.ConnectionTimeout ->
                LivestreamWebSocketConnectResult.Failure.ConnectionTimeout
            is WebSocketConnectResult.Failure.ConnectionError -> if (result.error.status.equals("error", true)) {
                LivestreamWebSocketConnectResult.Failure.ConnectionRejected(
                    cause = result.error.payload["reason"] as? String
                        ?: result.error.throwable?.message
                        ?: "Unknown Error"
                )
            } else {
                // Without an error status, a failed host lookup maps to NoConnectionError. Any
                // other throwable, or none at all, maps to UnknownConnectionError.
                if (result.error.throwable is UnknownHostException) {
                    LivestreamWebSocketConnectResult.Failure.NoConnectionError
                } else {
                    LivestreamWebSocketConnectResult.Failure.UnknownConnectionError
                }
            }
        }
    }

    /**
     * Disconnection does not suspend, and the client's two possible outcomes each map to their
     * livestream counterpart.
     */
    override fun disconnect(): LivestreamWebSocketDisconnectResult {
        return when (webSocketClient.disconnect()) {
            WebSocketDisconnectResult.Success -> LivestreamWebSocketDisconnectResult.Success
            WebSocketDisconnectResult.Failure.NoConnection -> LivestreamWebSocketDisconnectResult.Failure.NoConnection
        }
    }
}
