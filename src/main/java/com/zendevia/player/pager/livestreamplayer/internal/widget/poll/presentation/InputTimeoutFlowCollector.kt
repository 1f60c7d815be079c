/*
 * Passes on only the isInputTimeout flag of each poll state to the downstream collector. It emits
 * one Boolean per upstream state and filters nothing.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class InputTimeoutFlowCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<PollViewModelV2.State> {
    override suspend fun emit(value: PollViewModelV2.State) {
        downstream.emit(value.isInputTimeout)
    }
}
