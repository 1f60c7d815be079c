package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each poll state to whether its vote is visible
internal class VoteVisibleFlow(
    private val upstream: Flow<PollViewModelV2.State>
) : Flow<Boolean> {
    /**
     * Cold flow: each collect starts a fresh upstream collection and emits one flag per state.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(VoteVisibleFlowCollector(collector))
    }
}
