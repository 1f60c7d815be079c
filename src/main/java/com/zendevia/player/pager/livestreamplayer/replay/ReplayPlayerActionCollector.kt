/*
 * Reacts to shared player actions on behalf of one replay fragment. For each action it first
 * checks whether this fragment's streamable is the element currently marked visible. Resume and
 * viewport entry send that flag to the view model, start plays only when it is true, pause records
 * the playing state before pausing, and the two subtitle actions set the subtitle toggle off or
 * on. Any other action is ignored.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.pager.livestreamplayer.internal.replay.ReplayViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ReplayPlayerActionCollector<T>(
    private val fragment: ReplayFragmentV2,
) : FlowCollector<PlayerSharedViewModel.Action> {

    override suspend fun emit(value: PlayerSharedViewModel.Action) {
        // Read again for every action, since the visible element id can change between emissions;
        // a different id makes this false.
        val isVisible = fragment.streamable.id == fragment.playerSharedViewModel.visibleElementId.value
        when (value) {
            is PlayerSharedViewModel.Action.ResumePlayer -> fragment.viewModel.onEvent(
                ReplayViewModel.UiEvent.OnUiResumed(
                    isVisible
                )
            )

            is PlayerSharedViewModel.Action.PausePlayer -> {
                // Runs before pause, so it sees the player as it was before pausing.
                fragment.calculatePlayingState()
                fragment.videoPlayerView.pause()
            }

            is PlayerSharedViewModel.Action.EnterViewPort -> fragment.viewModel.onEvent(
                ReplayViewModel.UiEvent.OnUiResumed(
                    isVisible
                )
            )
            is PlayerSharedViewModel.Action.StartPlayer -> {
                // A start action is dropped by every fragment whose streamable is not the visible
                // element.
                if (isVisible) {
                    fragment.videoPlayerView.play()
                }
            }
            is PlayerSharedViewModel.Action.SubtitleClose -> fragment.subtitleToggle.onSubtitleChanged(false)
            is PlayerSharedViewModel.Action.SubtitleOpen -> fragment.subtitleToggle.onSubtitleChanged(true)
            else -> {
                // nothing
            }
        }
    }
}
