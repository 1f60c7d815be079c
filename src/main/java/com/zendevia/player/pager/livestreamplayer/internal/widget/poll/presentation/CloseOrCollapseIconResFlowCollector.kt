/*
 * Forwards only the closeOrCollapseIconRes of each received poll state downstream, without
 * filtering repeats, so equal consecutive values are emitted again.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class CloseOrCollapseIconResFlowCollector(private val downstream: FlowCollector<Int>) :
    FlowCollector<PollViewModelV2.State> {

    override suspend fun emit(value: PollViewModelV2.State) {
        downstream.emit(value.closeOrCollapseIconRes)
    }
}
