/*
 * Emits the poll of every received state downstream, one emission per state, with no change
 * detection or filtering applied.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import com.zendevia.common.Interaction
import kotlinx.coroutines.flow.FlowCollector

internal class PollFlowCollector(private val downstream: FlowCollector<Interaction.Poll>) :
    FlowCollector<PollViewModelV2.State> {

    override suspend fun emit(value: PollViewModelV2.State) {
        downstream.emit(value.poll)
    }
}
