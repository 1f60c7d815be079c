/*
 * Tracks the highlighted poll on the view model. A launch sets it, an end clears it, and Reset
 * restores the launched poll, or null when the event carries none.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import kotlinx.coroutines.flow.FlowCollector

internal class PollEventCollector(private val viewModel: LiveViewModel) : FlowCollector<PollEvent> {

    override suspend fun emit(value: PollEvent) {
        viewModel.highlightedPoll = when (value) {
            is PollEvent.Poll.Launched -> value.poll
            is PollEvent.Poll.Ended -> null
            is PollEvent.Reset -> value.launchedPoll?.poll
        }
    }
}
