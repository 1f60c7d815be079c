package com.zendevia.player.pager.livestreamplayer.replay

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each emitted visibility value to the fragment's handleVisibilityChanged.
 */
internal class VisibilityCollector(private val fragment: ReplayFragmentV2): FlowCollector<String> {
    override suspend fun emit(visibility: String) {
        // Called once per value, in the order the flow emits them, on the collecting coroutine.
        fragment.handleVisibilityChanged(visibility)
    }
}
