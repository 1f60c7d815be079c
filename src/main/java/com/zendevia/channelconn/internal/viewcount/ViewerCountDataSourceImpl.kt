/*
 * Exposes two flows taken from the same livestream message stream: whether viewer counts are
 * enabled, and viewer count events. Both are cold wrappers, and each collection creates its own
 * mapper over the controller's messageFlow. The messageObservable casts run when the object is
 * constructed, so any non-LivestreamWebSocketControllerImpl argument fails at that point.
 */
package com.zendevia.channelconn.internal.viewcount

import com.zendevia.channelconn.internal.LivestreamWebSocketControllerImpl
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.viewercount.LivestreamViewerCountDataSource
import com.zendevia.channelconn.viewercount.LivestreamViewerCountEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ViewerCountDataSourceImpl(
    messageObservable: MessageObservable
) : LivestreamViewerCountDataSource {
    /**
     * Emits the enabled flag through ViewerCountEnabledMapper for each collector.
     */
    override val viewerCountEnabledFlow: Flow<Boolean> =
        (messageObservable as LivestreamWebSocketControllerImpl).messageFlow.let { messageFlow ->
            object : Flow<Boolean> {
                override suspend fun collect(collector: FlowCollector<Boolean>) {
                    messageFlow.collect(ViewerCountEnabledMapper(collector, this@ViewerCountDataSourceImpl))
                }
            }
        }
    /**
     * Emits Update and Reset events through ViewerCountEventMapper for each collector.
     */
    override val viewerCountEventFlow: Flow<LivestreamViewerCountEvent> =
        (messageObservable as LivestreamWebSocketControllerImpl).messageFlow.let { messageFlow ->
            object : Flow<LivestreamViewerCountEvent> {
                override suspend fun collect(collector: FlowCollector<LivestreamViewerCountEvent>) {
                    messageFlow.collect(ViewerCountEventMapper(collector, this@ViewerCountDataSourceImpl))
                }
            }
        }

    companion object {
        /**
         * Only ViewerCountEventMapper reads this list; the enabled mapper checks for "phx_reply"
         * directly.
         */
        val handledEvents: List<String> = listOf("join_batch", "phx_reply")
    }
}
