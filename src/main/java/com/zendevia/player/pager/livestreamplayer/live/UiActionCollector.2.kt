package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiAction
import kotlinx.coroutines.flow.FlowCollector

private class UiActionCollector(private val fragment: LiveFragmentV2) : FlowCollector<LiveUiAction> {

    override suspend fun emit(value: LiveUiAction) {
        // Each action reaches the fragment in emission order, one at a time.
        fragment.handleUiAction(value)
    }
}
