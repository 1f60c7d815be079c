/*
 * Relays each ReplayViewModel action from the collected flow, in emission order and without
 * filtering, to the fragment's handleViewModelAction.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.player.pager.livestreamplayer.internal.replay.ReplayViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ViewModelActionCollector(private val fragment: ReplayFragment) : FlowCollector<ReplayViewModel.Action> {
    override suspend fun emit(value: ReplayViewModel.Action) {
        fragment.handleViewModelAction(value)
    }
}
