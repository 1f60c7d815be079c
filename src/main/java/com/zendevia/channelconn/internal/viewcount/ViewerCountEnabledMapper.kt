/*
 * Pulls the "viewers_count_enabled" flag out of each non-error "phx_reply" message and forwards
 * it, dropping every other message.
 */
package com.zendevia.channelconn.internal.viewcount

import com.zendevia.channelconn.internal.LivestreamMessage
import kotlinx.coroutines.flow.FlowCollector

internal class ViewerCountEnabledMapper(
    private val upstream: FlowCollector<Boolean>,
    private val dataSource: ViewerCountDataSourceImpl
) : FlowCollector<LivestreamMessage> {
    override suspend fun emit(value: LivestreamMessage) {
        val viewerCount = if (value.eventType == "phx_reply") {
            when (value.eventType) {
                "phx_reply" -> {
                    if (value.status != "error") {
                        // The safe cast gives null when the key is missing or not a Boolean, which
                        // drops the message; false is not null, so it is still emitted.
                        value.payload["viewers_count_enabled"] as? Boolean
                    } else {
                        null
                    }
                }
                else -> null
            }
        } else {
            null
        }
        if (viewerCount != null) {
            upstream.emit(viewerCount)
        }
    }
}
