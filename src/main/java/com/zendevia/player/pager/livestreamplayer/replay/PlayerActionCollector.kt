/*
 * Collects shared player actions and turns them into calls on the replay fragment, its view model,
 * its video player view and its subtitle toggle. Resume and EnterViewPort both send OnUiResumed.
 * Visibility is judged once per action by whether this fragment's streamable is the element
 * currently marked visible.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.pager.livestreamplayer.internal.replay.ReplayViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerActionCollector(private val fragment: ReplayFragment) : FlowCollector<PlayerSharedViewModel.Action> {
    override suspend fun emit(value: PlayerSharedViewModel.Action) {
        // This is recomputed from the current value for every emitted action, so a page that has
        // been scrolled away since the last action reports false.
        val isVisible = fragment.streamable.id == fragment.playerSharedViewModel.visibleElementId.value

        when (value) {
            is PlayerSharedViewModel.Action.ResumePlayer -> fragment.viewModel.onEvent(
                ReplayViewModel.UiEvent.OnUiResumed(isVisible)
            )
            is PlayerSharedViewModel.Action.PausePlayer -> {
                // This runs before pause(), so it sees the player as it was when the pause
                // arrived.
                fragment.calculatePlayingState()
                fragment.videoPlayerView.pause()
            }
            is PlayerSharedViewModel.Action.EnterViewPort -> fragment.viewModel.onEvent(
                ReplayViewModel.UiEvent.OnUiResumed(isVisible)
            )
            is PlayerSharedViewModel.Action.StartPlayer -> {
                // Start is ignored for pages that are not currently visible. Actions not matched
                // above fall through to Unit.
                if (isVisible) {
                    fragment.videoPlayerView.play()
                }
            }
            is PlayerSharedViewModel.Action.SubtitleClose -> fragment.subtitleToggle.onSubtitleChanged(false)
            is PlayerSharedViewModel.Action.SubtitleOpen -> fragment.subtitleToggle.onSubtitleChanged(true)
            else -> Unit
        }
    }
}
