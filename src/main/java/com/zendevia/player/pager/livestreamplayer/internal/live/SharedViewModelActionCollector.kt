/*
 * Reacts to actions from the shared player view model. It restarts the livestream, mutes on detach
 * and unmutes on attach in compact view, and forwards subtitle open and close as UI actions.
 * Detach and attach share wasMutedBeforeDetached, so attach restores sound only if it was on at
 * detach.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.player.common.PlayerSharedViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class SharedViewModelActionCollector(private val viewModel: LiveViewModel) :
    FlowCollector<PlayerSharedViewModel.Action> {

    override suspend fun emit(value: PlayerSharedViewModel.Action) {
        when (value) {
            is PlayerSharedViewModel.Action.RestartLivestreamInCompactValsara -> {
                if (viewModel.isValsaRaCompactView()) viewModel.startLivestreamPlayer(value.restartMuted)
            }
            is PlayerSharedViewModel.Action.NotifyValsaRaAttached -> {
                if (viewModel.isValsaRaCompactView() &&
                    !viewModel.wasMutedBeforeDetached &&
                    !viewModel.pipObservable.isInPipMode(viewModel.embedInstanceId)
                ) {
                    viewModel.audioStateObservable.unMute()
                }
            }
            is PlayerSharedViewModel.Action.NotifyValsaRaDetached -> {
                // This is recorded before mute() and outside the compact-view check. Otherwise it
                // would always read muted, and attach would never unmute.
                viewModel.wasMutedBeforeDetached = viewModel.audioStateObservable.isMuted
                if (viewModel.isValsaRaCompactView() && !viewModel.pipObservable.isInPipMode(viewModel.embedInstanceId)) {
                    viewModel.audioStateObservable.mute()
                }
            }
            is PlayerSharedViewModel.Action.SubtitleClose -> viewModel.sendUiAction(
                LiveUiAction.SubtitleClose
            )
            is PlayerSharedViewModel.Action.SubtitleOpen -> viewModel.sendUiAction(
                LiveUiAction.SubtitleOpen
            )
        }
    }
}
