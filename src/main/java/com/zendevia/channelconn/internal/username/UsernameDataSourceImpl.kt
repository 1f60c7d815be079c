/*
 * Turns username replies from the livestream WebSocket into a flow of LivestreamUsername events,
 * and sends username change requests over the same connection. Nothing is subscribed until a
 * collector arrives; each collection then wraps the controller's messageFlow in a new
 * UsernameMessageMapper, which reads usernameStorage from this instance. updateUsername sends an
 * "update_username" message and maps the response type to a result. On success it refreshes the
 * client's connect payload and then writes the new name to storage. Both dependencies are cast to
 * LivestreamWebSocketControllerImpl, so any other implementation throws ClassCastException.
 */
package com.zendevia.channelconn.internal.username

import com.zendevia.channelconn.internal.DisabledResponse
import com.zendevia.channelconn.internal.EnabledResponse
import com.zendevia.channelconn.internal.ErrorResponse
import com.zendevia.channelconn.internal.HighlightedResponse
import com.zendevia.channelconn.internal.LivestreamMessage
import com.zendevia.channelconn.internal.LivestreamWebSocketControllerImpl
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.internal.MessageSender
import com.zendevia.channelconn.username.LivestreamUsername
import com.zendevia.channelconn.username.LivestreamUsernameDataSource
import com.zendevia.channelconn.username.LivestreamUsernameStorage
import com.zendevia.channelconn.username.LivestreamUsernameUpdateResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UsernameDataSourceImpl(
    messageObservable: MessageObservable,
    private val messageSender: MessageSender,
    val usernameStorage: LivestreamUsernameStorage
) : LivestreamUsernameDataSource {
    // Maps every incoming message to a username event, skipping messages without one
    override val usernameEventFlow: Flow<LivestreamUsername> =
        (messageObservable as LivestreamWebSocketControllerImpl).messageFlow.let { messageFlow ->
            object : Flow<LivestreamUsername> {
                override suspend fun collect(collector: FlowCollector<LivestreamUsername>) {
                    // Each collect call builds its own mapper, so collectors do not share any
                    // state here.
                    messageFlow.collect(UsernameMessageMapper(collector, this@UsernameDataSourceImpl))
                }
            }
        }

    override suspend fun updateUsername(username: String): LivestreamUsernameUpdateResult {
        val message =
            LivestreamMessage(eventType = "update_username", payload = mapOf("username" to username), status = null)
        // This cast lets the compiler smart-cast the private val messageSender later in this
        // method, which is what gives access to webSocketClient and buildConnectParams.
        val result = (messageSender as LivestreamWebSocketControllerImpl).sendMessage(message)


        return when (result) {
            is EnabledResponse -> LivestreamUsernameUpdateResult.Failure.TimeOut
            is DisabledResponse -> LivestreamUsernameUpdateResult.Failure.NoConnection
            is ErrorResponse -> LivestreamUsernameUpdateResult.Failure.UnknownError(result.message)
            is HighlightedResponse -> {
                messageSender.let {
                    // The connect params are rebuilt here, before storage is changed below.
                    it.webSocketClient.updatePayload(it.buildConnectParams())
                }
                // The new name comes from the reply's "message" key, not from the username
                // argument, and the hard cast throws if that key is missing or not a String.
                val newUsername = result.message.payload["message"] as String
                // apply runs both setters on the same storage object and ignores their results.
                usernameStorage.apply {
                    setUsername(newUsername)
                    setUpdateUsernameByUser(true)
                }
                LivestreamUsernameUpdateResult.Success(newUsername)
            }
        }
    }

    companion object {
        /**
         * UsernameMessageMapper checks this list before it maps a message, so an event type
         * missing from the list is dropped.
         */
        val handledEvents: List<String> = listOf("phx_reply")
    }
}
