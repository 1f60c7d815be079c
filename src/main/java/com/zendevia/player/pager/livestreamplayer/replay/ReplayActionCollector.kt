/*
 * Collects view model actions from a flow and passes each one, in emission order, to the
 * fragment's action handler.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.player.pager.livestreamplayer.internal.replay.ReplayViewModel
import kotlinx.coroutines.flow.FlowCollector

private class ReplayActionCollector(
    private val fragment: ReplayFragmentV2,
) : FlowCollector<ReplayViewModel.Action> {

    override suspend fun emit(value: ReplayViewModel.Action) {
        fragment.handleViewModelAction(value)
    }
}
