/*
 * Keeps one light-channel controller per livestream id and turns each livestream's status events
 * into FeedWebSocketMessage values on a single shared flow. A call to channel starts two things: a
 * coroutine that observes status for that id and a coroutine that connects its controller. The
 * controller map is shared with the network collector, which reconnects every stored id each time
 * the network reports available. leaveAll cancels all running coroutines, including that network
 * collector, then disconnects and forgets every controller.
 */
package com.zendevia.feed.websocket

import com.zendevia.channelconn.LivestreamWebSocketConnectResult
import com.zendevia.channelconn.LivestreamWebSocketController
import com.zendevia.channelconn.LivestreamWebSocketDisconnectResult
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.channelconn.status.LivestreamStatusEvent
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.feed.FeedLogger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/** What a livestream's light channel tells the feed: a new status (and replay) or a new provider payload. */
sealed class FeedWebSocketMessage {
    /**
     * Set from the id passed to channel, so collectors can route each message to its feed element.
     */
    abstract val livestreamId: String
    data class UpdateStatus(override val livestreamId: String, val status: LivestreamStatus, val replay: LivestreamReplay?) : FeedWebSocketMessage()
    data class UpdatePayload(override val livestreamId: String, val payload: MultihostLivestreamProviderPayload) : FeedWebSocketMessage()
}

internal class FeedWebSocketService(
    parentScopeId: String,
    networkMonitor: NetworkMonitor,
    private val logger: FeedLogger,
) : ScopeComponent {

    override val scope: DiScope = EmptyScope()

    /**
     * SupervisorJob keeps one failing child from cancelling the others or the scope itself.
     * Because of this, leaveAll can cancel only the children and the scope can still launch work
     * afterwards.
     */
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Holds one controller per livestream id, and a later connectWebSocket for the same id
     * overwrites the entry. Its keys are the ids that get reconnected when the network returns and
     * disconnected in leaveAll.
     */
    private val livestreamWebsocketControllers = ConcurrentHashMap<String, LivestreamWebSocketController>()

    /**
     * Created with no replay and no buffer. emit suspends until every current collector has taken
     * the value, and when there are no collectors the message is dropped.
     */
    private val _webSocketMessages = MutableSharedFlow<FeedWebSocketMessage>()
    val webSocketMessages: Flow<FeedWebSocketMessage> = _webSocketMessages

    init {
        bindDi(parentScopeId)
        // Re-join every known channel whenever the network becomes available again
        uiScope.launch {
            // Only true values act here; a false value leaves every connection as it is.
            networkMonitor.networkAvailableStateFlow.collect { available ->
                if (available) {
                    logger.i("Network is available, trying to connect all channels if not connected")
                    // connectWebSocket() only replaces entries for keys already present. ConcurrentHashMap
                    // iteration tolerates those writes without throwing. Status observers already run.
                    livestreamWebsocketControllers.keys.forEach { livestreamId ->
                        connectWebSocket(livestreamId)
                    }
                }
            }
        }
    }

    /**
     * Each call launches a new status observer, so calling it twice for the same id makes each
     * event arrive twice.
     */
    fun channel(livestreamId: String) {
        observeLivestreamStatusChanges(livestreamId)
        connectWebSocket(livestreamId)
    }

    fun leaveAll() {
        logger.i("Disconnecting all light channels")
        // Cancelling first stops the status observers and the network collector, so nothing
        // reconnects while disconnecting. After this, channels joined later are not rejoined when
        // the network returns.
        uiScope.coroutineContext.cancelChildren()
        livestreamWebsocketControllers.forEach { (livestreamId, livestreamWebsocketController) ->
            val result = livestreamWebsocketController.disconnect()
            when (result) {
                LivestreamWebSocketDisconnectResult.Failure.NoConnection -> logger.d("$livestreamId - Livestream light failed to disconnect")
                LivestreamWebSocketDisconnectResult.Success -> logger.d("$livestreamId - Livestream light disconnected")
            }
        }
        // Cleared only after the loop, so every controller gets its disconnect call first.
        livestreamWebsocketControllers.clear()
    }

    private fun observeLivestreamStatusChanges(livestreamId: String) {
        // If no data source is provided, status is not observed, but channel still tries to
        // connect.
        val webSocketDI: LivestreamStatusDataSource = scope.provideOrNull(
            createKey("", LivestreamStatusDataSource::class.java),
            parametersOf(DiParameter(livestreamId, "feedElementId"))
        ) ?: return

        // Consecutive equal events are skipped, so a repeated status sends no message.
        webSocketDI.statusEventFlow
            .distinctUntilChanged()
            .onEach {
                logger.d("$livestreamId - Livestream light status change event: $it")

                // For Activated with a payload, UpdatePayload is emitted before UpdateStatus, so
                // collectors see the payload first.
                if (it is LivestreamStatusEvent.Activated) {
                    it.payload?.let { payload ->
                        _webSocketMessages.emit(FeedWebSocketMessage.UpdatePayload(livestreamId, payload))
                    }
                }

                // A replay exists only for CompleteLivestream or UpdateLivestream events with a
                // replayUrl. For example, UpdateLivestream with a null replayUrl gives null here,
                // and mapToStatus(false) is called below.
                val replay = when (it) {
                    is LivestreamStatusEvent.CompleteLivestream -> it.replayUrl?.let { url ->
                        LivestreamReplay(
                            url,
                            it.skipsTo
                        )
                    }
                    is LivestreamStatusEvent.UpdateLivestream -> it.replayUrl?.let { url ->
                        LivestreamReplay(
                            url,
                            it.skipsTo
                        )
                    }
                    else -> null
                }

                _webSocketMessages.emit(FeedWebSocketMessage.UpdateStatus(livestreamId, it.mapToStatus(replay != null), replay))

            }
            .launchIn(uiScope)
    }

    private fun connectWebSocket(livestreamId: String) {
        val webSocketDI: LivestreamWebSocketController? = scope.provideOrNull(
            createKey("", LivestreamWebSocketController::class.java),
            parametersOf(DiParameter(livestreamId, "feedElementId"))
        )

        val livestreamWebsocketController = webSocketDI ?: return
        // The controller is stored before connect returns, so an id whose connection failed is
        // still retried on the next network-available signal.
        livestreamWebsocketControllers[livestreamId] = livestreamWebsocketController

        uiScope.launch {
            logger.i("$$livestreamId - Subscribing livestream light")
            // The result is only logged; this method does not retry on failure.
            val result = livestreamWebsocketController.connect()
            when (result) {
                is LivestreamWebSocketConnectResult.Failure.ConnectionRejected -> logger.e("$livestreamId - Error subscribing livestream light status changes - Reason: Connection rejected: ${result.cause}")
                LivestreamWebSocketConnectResult.Failure.ConnectionTimeout -> logger.e("$livestreamId - Error subscribing livestream light status changes - Reason: Connection timeout")
                LivestreamWebSocketConnectResult.Failure.NoConnectionError -> logger.e("$livestreamId - Error subscribing livestream light status changes - Reason: No connection error")
                LivestreamWebSocketConnectResult.Failure.UnknownConnectionError -> logger.e("$livestreamId - Error subscribing livestream light status changes - Reason: Connection unknown error")
                LivestreamWebSocketConnectResult.Success -> logger.i("$livestreamId - Subscribed livestream light")
            }
        }
    }

}
