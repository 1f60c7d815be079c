/*
 * Projects upstream poll states onto the Interaction.Poll each carries; every collect subscribes
 * to upstream once, wrapping the caller's collector in PollFlowCollector.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import com.zendevia.common.Interaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PollFlow(private val upstream: Flow<PollViewModelV2.State>) : Flow<Interaction.Poll> {

    override suspend fun collect(collector: FlowCollector<Interaction.Poll>) {
        upstream.collect(PollFlowCollector(collector))
    }
}
