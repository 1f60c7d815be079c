/*
 * Emits the titleExpanded text of each poll state downstream, repeating it even when consecutive
 * states carry the same title.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class TitleExpandedFlowCollector(private val downstream: FlowCollector<CharSequence>) :
    FlowCollector<PollViewModelV2.State> {

    override suspend fun emit(value: PollViewModelV2.State) {
        downstream.emit(value.titleExpanded)
    }
}
