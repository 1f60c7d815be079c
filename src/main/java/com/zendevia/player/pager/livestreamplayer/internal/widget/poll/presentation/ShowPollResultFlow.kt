/*
 * Turns upstream poll states into a flow of their showPollResult flags by wrapping each collector
 * in ShowPollResultFlowCollector.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ShowPollResultFlow(private val upstream: Flow<PollViewModelV2.State>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ShowPollResultFlowCollector(collector))
    }
}
