/*
 * Passes each emitted visibility string to the fragment's handleVisibilityChanged, in emission
 * order.
 */
package com.zendevia.player.pager.livestreamplayer.live

import kotlinx.coroutines.flow.FlowCollector

internal class VisibilityCollector(private val fragment: LiveFragment) : FlowCollector<String> {

    override suspend fun emit(visibility: String) {
        fragment.handleVisibilityChanged(visibility)
    }
}
