/*
 * Turns the repository's boolean paused stream into a UI state the paused widget can observe. Each
 * boolean becomes a State, and each State becomes a PausedUiState. Both steps are held as
 * StateFlows in viewModelScope, start eagerly at construction and stop when the ViewModel is
 * cleared.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.domain.PausedRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

internal class PausedViewModel(
    pausedRepository: PausedRepository
): ViewModel() {

    sealed interface State {

        object Paused: State
        object UnPaused: State

        fun toPausedUiState(): PausedUiState = when(this) {
            UnPaused -> PausedUiState(isPaused = false)
            Paused -> PausedUiState(isPaused = true)
        }
    }

    /**
     * Reads as UnPaused until the repository emits its first value.
     */
    private val state = pausedRepository.isPausedStatusEventFlow
        .map { isPaused ->
            if (isPaused) {
                State.Paused
            } else {
                State.UnPaused
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = State.UnPaused
        )

    /**
     * Holds PausedUiState() defaults only until the mapped UnPaused value arrives.
     */
    internal val uiState = state
        .map { state -> state.toPausedUiState() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = PausedUiState()
        )
}
