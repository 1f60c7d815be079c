/*
 * Converts livestream messages into viewer count events. A "join_batch" gives an Update, and a
 * non-error "phx_reply" that carries an "insights" map gives a Reset. Every other message is
 * dropped.
 */
package com.zendevia.channelconn.internal.viewcount

import com.zendevia.channelconn.internal.LivestreamMessage
import com.zendevia.channelconn.viewercount.LivestreamViewerCountEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ViewerCountEventMapper(
    private val upstream: FlowCollector<LivestreamViewerCountEvent>,
    private val dataSource: ViewerCountDataSourceImpl
) : FlowCollector<LivestreamMessage> {
    override suspend fun emit(value: LivestreamMessage) {
        val viewerCountEvent = if (value.eventType in ViewerCountDataSourceImpl.handledEvents) {
            // "join_batch" hard-casts "viewers_count" to Double, so a missing or non-Double value
            // throws; toInt truncates, for example 12.9 becomes 12.
            when (value.eventType) {
                "join_batch" ->
                    LivestreamViewerCountEvent.Update((value.payload["viewers_count"] as Double).toInt())

                "phx_reply" -> {
                    // A non-error reply without an "insights" map is dropped, but an insights map
                    // whose "viewers_count" is missing or not a Double throws.
                    if (value.status != "error") {
                        (value.payload["insights"] as? Map<*, *>)?.let {
                            LivestreamViewerCountEvent.Reset((it["viewers_count"] as Double).toInt())
                        }
                    } else {
                        null
                    }
                }
                else -> null
            }
        } else {
            null
        }
        // Only built events are forwarded.
        if (viewerCountEvent != null) {
            upstream.emit(viewerCountEvent)
        }
    }
}
