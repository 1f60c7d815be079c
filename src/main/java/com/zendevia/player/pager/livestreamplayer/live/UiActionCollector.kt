/*
 * Hands each LiveUiAction emitted by a flow to the fragment's handleUiAction, running it in the
 * collecting coroutine.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiAction
import kotlinx.coroutines.flow.FlowCollector

internal class UiActionCollector(private val fragment: LiveFragment) : FlowCollector<LiveUiAction> {
    override suspend fun emit(uiAction: LiveUiAction) {
        fragment.handleUiAction(uiAction)
    }
}
