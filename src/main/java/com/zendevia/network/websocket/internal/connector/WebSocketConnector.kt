/*
 * Opens a Phoenix socket on demand and suspends the caller until the socket either opens or
 * reports an error. connect runs under a mutex, so callers take turns and reuse one stored socket
 * while it stays connected; otherwise a new socket is built. Once open, incoming messages go into
 * a shared flow exposed as messageFlow, and a close notifies every listener added through
 * addCloseListener.
 */
package com.zendevia.network.websocket.internal.connector

import android.util.Log
import com.zendevia.network.websocket.WebSocketConfig
import com.zendevia.network.websocket.WebSocketError
import com.zendevia.network.websocket.WebSocketMessage
import com.zendevia.network.websocket.internal.SafeContinuation
import org.phoenixframework.Socket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Response

internal class WebSocketConnector(
    private val webSocketConfig: WebSocketConfig
) {
    companion object {
        private const val TAG = "Phoenix socket"
    }

    private var ws: Socket? = null
    private val closeListeners: MutableSet<WebSocketCloseListener> = mutableSetOf()
    /**
     * Keeps at most one message beyond what collectors have taken, dropping the oldest when full,
     * so tryEmit never has to wait; with no collector the message is lost, as nothing is replayed.
     */
    private val _messageFlow = MutableSharedFlow<WebSocketMessage>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val messageFlow: Flow<WebSocketMessage> by ::_messageFlow

    private val mutex = Mutex()

    /**
     * Only the throwable and the response body, when a response exists, carry detail; the other
     * error fields stay empty.
     */
    private fun createWebSocketConnectionResponseFailed(
        response: Response?,
        throwable: Throwable
    ) = WebSocketConnectionResponse.Failed(
        WebSocketError(
            "",
            "",
            "",
            emptyMap(),
            throwable,
            response?.body?.string()
        )
    )

    private fun log(text: String) {
        if (webSocketConfig.isDebug) Log.i(TAG, text)
    }

    fun addCloseListener(wsCloseListener: WebSocketCloseListener) {
        closeListeners.add(wsCloseListener)
    }

    suspend fun connect(): WebSocketConnectionResponse {
        return mutex.withLock {
            // A socket that failed or closed is not reused, so the else branch builds a fresh one.
            if (ws?.isConnected == true) {
                WebSocketConnectionResponse.Connected(ws!!)
            } else {
                suspendCancellableCoroutine<WebSocketConnectionResponse> { cancellableContinuation ->
                    val continuation = SafeContinuation(cancellableContinuation)
                    val socket = Socket(webSocketConfig.webSocketBaseUrl).apply {
                        logger = { log(it) }
                        onError { throwable, response ->
                            continuation.safeResume(createWebSocketConnectionResponseFailed(response, throwable))
                            removeAllCallbacks()
                            // It never opened, so it holds no channel; stop its reconnect loop.
                            disconnect()
                        }
                        onOpen {
                            continuation.safeResume(WebSocketConnectionResponse.Connected(this))
                            // Clears the handlers set for this attempt before adding the ones that
                            // live with the open socket.
                            removeAllCallbacks()
                            onMessage {
                                _messageFlow.tryEmit(WebSocketMessage(it.event, it.payload, it.status))
                            }
                            onClose {
                                closeListeners.forEach { it.onWebSocketClosed() }
                            }
                        }
                    }
                    socket.connect()
                    // Stored as soon as connecting starts, before it opens or fails, so the next
                    // call decides by its connected state.
                    ws = socket
                }
            }
        }
    }
}
