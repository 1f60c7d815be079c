/*
 * Passes each poll state's isExpanded flag downstream as it arrives, suspending until the
 * downstream collector accepts it.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class IsExpandedFlowCollector(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<PollViewModelV2.State> {

    override suspend fun emit(value: PollViewModelV2.State) {
        downstream.emit(value.isExpanded)
    }
}
