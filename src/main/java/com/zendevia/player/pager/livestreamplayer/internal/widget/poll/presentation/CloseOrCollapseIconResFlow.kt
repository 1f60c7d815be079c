/*
 * Maps each upstream poll state to its closeOrCollapseIconRes Int, starting a fresh upstream
 * collection through a wrapping collector on every collect call.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CloseOrCollapseIconResFlow(private val upstream: Flow<PollViewModelV2.State>) :
    Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(CloseOrCollapseIconResFlowCollector(collector))
    }
}
