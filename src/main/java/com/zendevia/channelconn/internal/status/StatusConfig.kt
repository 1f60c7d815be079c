/*
 * Turns the channel's messages into LivestreamStatusEvent values. A successful join reply is read
 * through its "status" field, while the activate, pause, complete and update pushes map to an
 * event by their type alone. The parsing helpers sit in StatusConfig's companion, which
 * StatusCollector calls without an instance.
 */
package com.zendevia.channelconn.internal.status

import com.zendevia.channelconn.internal.LivestreamMessage
import com.zendevia.channelconn.internal.LivestreamWebSocketControllerImpl
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.channelconn.status.LivestreamStatusEvent
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Status data source: the status in the join reply, then each pushed status change. */
internal class StatusConfig(messageObservable: MessageObservable) : LivestreamStatusDataSource {
    /**
     * Requires a LivestreamWebSocketControllerImpl, or construction throws ClassCastException. The
     * cast to Flow<LivestreamStatusEvent> is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override val statusEventFlow: Flow<LivestreamStatusEvent> =
        StatusFlow((messageObservable as LivestreamWebSocketControllerImpl).messageFlow, this) as Flow<LivestreamStatusEvent>

    /**
     * In parseStatus, both "complete" and "replay" give CompleteLivestream, and an unknown or
     * missing status gives null, which the collector drops. skips_to is truncated to Int.
     */
    companion object {
        /** The status named in a payload ("status": active, pause, idle, complete, replay). */
        fun parseStatus(payload: Map<String, Any?>): LivestreamStatusEvent? = when (payload["status"]) {
            "active" -> LivestreamStatusEvent.Activated(parseProviderPayload(payload))
            "pause" -> LivestreamStatusEvent.Paused(parseProviderPayload(payload))
            "idle" -> LivestreamStatusEvent.Idle
            "complete", "replay" -> LivestreamStatusEvent.CompleteLivestream(payload["replay_url"] as? String, (payload["skips_to"] as? Number)?.toInt())
            else -> null
        }

        /** A multi-host stream's join data under "provider_payload"; null when absent. */
        fun parseProviderPayload(payload: Map<String, Any?>): MultihostLivestreamProviderPayload? =
            (payload["provider_payload"] as? Map<*, *>)?.let {
                // Each field is optional, and uid is a number truncated to Int. An absent
                // provider_payload map gives null for the whole payload.
                MultihostLivestreamProviderPayload(it["app_id"] as? String, it["channel"] as? String, it["token"] as? String, (it["uid"] as? Number)?.toInt())
            }
    }
}

/** Maps the join reply and the status events of the channel to LivestreamStatusEvent. */
internal class StatusCollector(
    private val downstream: FlowCollector<LivestreamStatusEvent>,
    private val config: StatusConfig
) : FlowCollector<LivestreamMessage> {
    override suspend fun emit(value: LivestreamMessage) {
        // Pushes do not read "status", so activate_live_stream yields Activated whatever its
        // payload holds. Replay fields absent from a push give nulls, and an error reply or an
        // unknown event emits nothing.
        val event = when (value.eventType) {
            "phx_reply" -> if (value.status != "error") StatusConfig.parseStatus(value.payload) else null
            "activate_live_stream" -> LivestreamStatusEvent.Activated(StatusConfig.parseProviderPayload(value.payload))
            "pause_live_stream" -> LivestreamStatusEvent.Paused(StatusConfig.parseProviderPayload(value.payload))
            "complete_live_stream" -> LivestreamStatusEvent.CompleteLivestream(value.payload["replay_url"] as? String, (value.payload["skips_to"] as? Number)?.toInt())
            "update_live_stream" -> LivestreamStatusEvent.UpdateLivestream(value.payload["replay_url"] as? String, (value.payload["skips_to"] as? Number)?.toInt())
            else -> null
        }
        event?.let { downstream.emit(it) }
    }
}
