/*
 * Maps upstream poll states to their titleExpanded text as a CharSequence flow, subscribing to
 * upstream afresh for each collect call.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TitleExpandedFlow(private val upstream: Flow<PollViewModelV2.State>) :
    Flow<CharSequence> {

    override suspend fun collect(collector: FlowCollector<CharSequence>) {
        upstream.collect(TitleExpandedFlowCollector(collector))
    }
}
