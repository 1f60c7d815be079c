/*
 * Acts as a flow collector that passes each emitted string straight to the fragment's
 * handleVisibilityChanged, one call per value.
 */
package com.zendevia.player.pager.livestreamplayer.live

import kotlinx.coroutines.flow.FlowCollector

internal class VisibilityChangeCollector(private val fragment: LiveFragmentV2) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        fragment.handleVisibilityChanged(value)
    }
}
