/*
 * Manages one Phoenix channel subscription over a socket obtained from a WebSocketConnector,
 * turning joins and pushes into suspend results and forwarding incoming channel messages to a
 * shared flow. connect gets a socket from the connector, then subscribe serializes joins under a
 * mutex and waits up to ten seconds for joinChannel to hear an ok or error reply. The subscription
 * field is the shared connection state: joinChannel sets it only on a successful join, sendMessage
 * and updatePayload read it, and disconnect clears it and cancels pending message emissions.
 */
package com.zendevia.network.websocket.internal.client

import com.zendevia.network.websocket.WebSocketClient
import com.zendevia.network.websocket.WebSocketConnectResult
import com.zendevia.network.websocket.WebSocketDisconnectResult
import com.zendevia.network.websocket.WebSocketError
import com.zendevia.network.websocket.WebSocketMessage
import com.zendevia.network.websocket.WebSocketSendMessageResult
import com.zendevia.network.websocket.WebSocketUpdatePayloadResult
import com.zendevia.network.websocket.internal.client.model.Subscription
import com.zendevia.network.websocket.internal.connector.WebSocketConnectionResponse
import com.zendevia.network.websocket.internal.connector.WebSocketConnector
import org.phoenixframework.Message
import org.phoenixframework.Socket
import java.net.SocketException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

internal class DefaultWebSocketClient(
    private val channelName: String,
    private val connector: WebSocketConnector
) : WebSocketClient {

    /**
     * The SupervisorJob keeps one failed emit from cancelling the scope, and disconnect cancels
     * only its children, so later connects can still launch emits.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * With no replay or buffer, each emit waits for every current collector, and a message that
     * arrives with no collectors is dropped.
     */
    private val _messagesFlow = MutableSharedFlow<WebSocketMessage>()
    override val messagesFlow: Flow<WebSocketMessage> get() = _messagesFlow
    private val mutex = Mutex()
    /**
     * Non-null only while a joined channel is held; the ok reply in joinChannel sets it and
     * disconnect clears it.
     */
    private var subscription: Subscription? = null

    companion object {
        private const val TIMEOUT = "timeout"
        private const val OK = "ok"
        private const val ERROR = "error"
        private const val SUBSCRIPTION_FAILED_STATUS_TEXT = "Socket was connected but couldn't subscribe to the topic!"
        /**
         * 1000 * 10 gives a 10,000 ms wait for a join reply.
         */
        private const val SUBSCRIPTION_TIMEOUT_MILLIS = 1000 * 10L
    }

    /**
     * Never joins: it returns Success only when a subscription already exists, after storing the
     * new payload on it.
     */
    override fun updatePayload(payload: Map<String, Any?>): WebSocketUpdatePayloadResult {
        return if (isSubscribed(payload)) {
            WebSocketUpdatePayloadResult.Success
        } else {
            WebSocketUpdatePayloadResult.Failure.NoConnection
        }
    }

    /**
     * Maps are compared by content, so an equal payload keeps the existing reference.
     */
    private fun updatePayload(subscription: Subscription, payload: Map<String, Any?>) {
        if (payload != subscription.payload) {
            subscription.payload = payload
        }
    }

    /**
     * With a null payload this only checks the state; otherwise, while subscribed, it also
     * replaces the payload, so connect({"a" to 1}) on a live subscription updates the payload and
     * returns AlreadyConnected.
     */
    private fun isSubscribed(payload: Map<String, Any?>? = null): Boolean {
        subscription?.let { subscription ->
            payload?.let { updatePayload(subscription, it) }
            return true
        }
        return false
    }

    /**
     * The first reply wins, and later replies (for example ok after timeout) are ignored, because
     * resuming a continuation twice throws.
     */
    private fun <T> CancellableContinuation<T>.safeResume(buildValue: () -> T) {
        if (isActive) {
            resume(buildValue.invoke())
        }
    }

    private suspend fun joinChannel(
        socket: Socket,
        topic: String,
        payload: Map<String, Any?>
    ): WebSocketConnectResult = suspendCancellableCoroutine { continuation ->
        val channel = socket.channel(topic, payload)
        // Emitting in a new coroutine keeps the channel callback from suspending; the message
        // itself is returned unchanged.
        channel.onMessage { message: Message ->
            ioScope.launch { _messagesFlow.emit(message.toWebSocketMessage()) }
            message
        }

        // If the caller is cancelled (for example by the timeout), the channel is left.
        continuation.invokeOnCancellation { channel.leave() }

        channel.join()
            .receive(OK) {
                // Once a subscription exists, further replies such as a later rejoin's ok are
                // ignored.
                if (subscription != null) return@receive
                // If the timeout already cancelled the caller, the channel is left instead of
                // being kept without an owner.
                if (!continuation.isActive) {
                    channel.leave()
                    return@receive
                }

                subscription = Subscription(channel)
                continuation.resume(WebSocketConnectResult.Success)
            }
            .receive(ERROR) { message ->
                if (subscription != null) return@receive

                val exception = WebSocketError(
                    message.event,
                    message.status,
                    message.joinRef,
                    message.payload,
                    SocketException(SUBSCRIPTION_FAILED_STATUS_TEXT)
                )
                continuation.resume(
                    WebSocketConnectResult.Failure.ConnectionError(
                        exception
                    )
                )

                channel.leave()
            }
    }

    /**
     * The lock makes a concurrent connect wait, re-check isSubscribed after the first join
     * finishes and return AlreadyConnected instead of joining twice.
     */
    private suspend fun subscribe(socket: Socket, topic: String, payload: Map<String, Any?>): WebSocketConnectResult {
        mutex.withLock {
            if (isSubscribed(payload)) {
                return WebSocketConnectResult.AlreadyConnected
            }

            // A null from the timeout becomes ConnectionTimeout, and the cancellation it causes
            // leaves the channel through invokeOnCancellation.
            return withTimeoutOrNull(SUBSCRIPTION_TIMEOUT_MILLIS) {
                joinChannel(socket, topic, payload)
            }
                ?: WebSocketConnectResult.Failure.ConnectionTimeout
        }
    }

    override suspend fun connect(payload: Map<String, Any?>): WebSocketConnectResult {
        // Checked before locking so a live subscription skips the connector call entirely.
        if (isSubscribed(payload)) {
            return WebSocketConnectResult.AlreadyConnected
        }

        return when (val connectionResponse = connector.connect()) {
            is WebSocketConnectionResponse.Failed -> {
                WebSocketConnectResult.Failure.ConnectionError(connectionResponse.error)
            }
            is WebSocketConnectionResponse.Connected -> {
                subscribe(connectionResponse.socket, channelName, payload)
            }
        }
    }

    override fun disconnect(): WebSocketDisconnectResult {
        return subscription?.let { subscription ->
            subscription.channel.leave()
            this.subscription = null
            // Drops message emissions still waiting for collectors of the left channel.
            ioScope.coroutineContext.cancelChildren()
            WebSocketDisconnectResult.Success
        } ?: WebSocketDisconnectResult.Failure.NoConnection
    }

    /**
     * Suspends until the first timeout, ok or error reply for this push; the push carries the
     * message's event type and payload.
     */
    private suspend fun pushMessage(subscription: Subscription, webSocketMessage: WebSocketMessage): WebSocketSendMessageResult = suspendCancellableCoroutine { continuation ->
        val push = subscription.channel.push(webSocketMessage.eventType, webSocketMessage.payload)
        push.receive(TIMEOUT) {
            continuation.safeResume {
                WebSocketSendMessageResult.Failure.Timeout
            }
        }
        push.receive(OK) { message: Message ->
            continuation.safeResume {
                WebSocketSendMessageResult.Success(message.toWebSocketMessage())
            }
        }

        push.receive(
            ERROR
        ) { message: Message ->
            val exception = WebSocketError(
                message.event,
                message.status,
                message.joinRef,
                message.payload
            )
            continuation.safeResume {
                WebSocketSendMessageResult.Failure.WebSocketFailure(
                    exception
                )
            }
        }
    }

    override suspend fun sendMessage(
        webSocketMessage: WebSocketMessage
    ): WebSocketSendMessageResult {
        // Without a subscription nothing is pushed and NoConnection is returned at once.
        return subscription?.let { subscription ->
            pushMessage(subscription, webSocketMessage)
        } ?: WebSocketSendMessageResult.Failure.NoConnection
    }

    /**
     * Copies the event, payload and status of a channel message.
     */
    fun Message.toWebSocketMessage() : WebSocketMessage {
        return WebSocketMessage(event, payload, status)
    }
}
