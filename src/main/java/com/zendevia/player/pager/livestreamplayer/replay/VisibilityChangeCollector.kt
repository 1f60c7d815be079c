/*
 * Passes each emitted string unchanged to the fragment's handleVisibilityChanged, in emission
 * order.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import kotlinx.coroutines.flow.FlowCollector

internal class VisibilityChangeCollector(private val fragment: ReplayFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        fragment.handleVisibilityChanged(value)
    }
}
