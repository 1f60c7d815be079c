/*
 * Exposes the isExpanded flag of each upstream poll state as a Boolean flow, wrapping each
 * caller's collector in IsExpandedFlowCollector.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsExpandedFlow(private val upstream: Flow<PollViewModelV2.State>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(IsExpandedFlowCollector(collector))
    }
}
