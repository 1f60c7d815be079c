/*
 * Forwards each state's showPollResult flag downstream; a suspension or exception in the
 * downstream emit propagates back into the upstream.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class ShowPollResultFlowCollector(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<PollViewModelV2.State> {

    override suspend fun emit(value: PollViewModelV2.State) {
        downstream.emit(value.showPollResult)
    }
}
