/*
 * Maps "streamer_join" and "streamer_leave" pushes to LivestreamStreamerEntity values, active on
 * join and inactive on leave. Other messages, and pushes without a usable uid, emit nothing.
 */
package com.zendevia.channelconn.internal.streamer

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.LivestreamMessage
import com.zendevia.channelconn.internal.LivestreamWebSocketControllerImpl
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.streamer.LivestreamStreamerDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Streamer data source: the hosts joining ("streamer_join") and leaving ("streamer_leave") a multi-host stream. */
internal class StreamerConfig(messageObservable: MessageObservable) : LivestreamStreamerDataSource {
    /**
     * Requires a LivestreamWebSocketControllerImpl, or construction throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override val streamerEventFlow: Flow<LivestreamEntity.LivestreamStreamerEntity> =
        StreamerFlow((messageObservable as LivestreamWebSocketControllerImpl).messageFlow, this) as Flow<LivestreamEntity.LivestreamStreamerEntity>
}

internal class StreamerCollector(
    private val downstream: FlowCollector<LivestreamEntity.LivestreamStreamerEntity>,
    private val config: StreamerConfig
) : FlowCollector<LivestreamMessage> {
    /**
     * A numeric uid passes through Long, so 42.0 becomes "42" and not "42.0". A String uid is kept
     * as it is, and username may be null.
     */
    override suspend fun emit(value: LivestreamMessage) {
        // In the else branch, return rather than null ends emit for any other event before the uid
        // is read.
        val active = when (value.eventType) {
            "streamer_join" -> true
            "streamer_leave" -> false
            else -> return
        }
        // The uid arrives as a JSON number; it is the streamer's id.
        val uid = (value.payload["uid"] as? Number)?.toLong()?.toString() ?: value.payload["uid"] as? String ?: return
        downstream.emit(LivestreamEntity.LivestreamStreamerEntity(uid, value.payload["username"] as? String, active))
    }
}
