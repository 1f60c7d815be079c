/*
 * Reacts to poll UI actions by scheduling a delayed collapse of the PollViewV2 after InputTimeout;
 * every other action is ignored.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.player.common.widget.poll.presentation.PollUiAction
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class UiActionCollector(
    private val context: PollViewV2,
    private val lifecycleOwner: LifecycleOwner
) : FlowCollector<PollUiAction> {
    override suspend fun emit(value: PollUiAction) {
        if (value == PollUiAction.InputTimeout) {
            // Cancelling the earlier job first means repeated timeouts restart the countdown
            // rather than stacking several collapses.
            context.hideModelJob?.cancel()
            context.hideModelJob = lifecycleOwner.lifecycleScope.launch {
                delay(context.moduleShowTimeOut)
                context.requestCollapse()
            }
        }
    }
}
