/*
 * Keeps an announcement banner's visibility and text in a state flow and sends one-shot animation
 * commands through a separate action flow. The repository's text stream, collected in
 * viewModelScope from init, updates the state and asks for an animation reset whenever the text
 * changes. Once setPlaybackObservable is called, player state events become play or pause
 * commands, and onCleared unregisters that listener.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import com.zendevia.player.player.Player
import com.zendevia.player.player.observable.PlayerPlaybackObservable
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class AnnouncementViewModel(
    announcementRepository: AnnouncementRepository
) : ViewModel() {

    private val _uiStateFlow = MutableStateFlow(AnnouncementUiState())
    internal val uiStateFlow: StateFlow<AnnouncementUiState>
        get() = _uiStateFlow

    /**
     * One extra buffer slot with DROP_OLDEST means tryEmit never suspends or fails, and a slow
     * collector gets only the latest action. With no replay, actions sent while nothing collects
     * are lost.
     */
    private val _uiActionFlow = MutableSharedFlow<AnnouncementUiAction>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    internal val uiActionFlow: Flow<AnnouncementUiAction>
        get() = _uiActionFlow

    private val playbackStateListener = object : StateListener {
        override fun onPlayerEvent(
            state: PlayerState,
            playable: Playable,
            player: Player
        ) {
            _uiActionFlow.tryEmit(
                when (player.isPlaying) {
                    true -> AnnouncementUiAction.PlayAnimation
                    false -> AnnouncementUiAction.PauseAnimation
                }
            )
        }
    }

    init {
        announcementRepository.announcementTextFlow.onEach {
            // Null or blank text hides the banner; for example, "  " gives isVisible false but is
            // still stored as the text.
            val shouldShow = it != null && it.isNotBlank()
            // Compared before the state is overwritten, so the reset fires only when the text
            // differs from the previous value.
            val shouldResetAnimation = uiStateFlow.value.text != it

            _uiStateFlow.value = _uiStateFlow.value.copy(
                isVisible = shouldShow,
                text = it,
            )

            if (shouldResetAnimation) {
                _uiActionFlow.tryEmit(
                    AnnouncementUiAction.ResetAnimation
                )
            }
        }.launchIn(viewModelScope)
    }

    private var playbackObservable: PlayerPlaybackObservable? = null

    fun setPlaybackObservable(playbackObservable: PlayerPlaybackObservable) {
        this.playbackObservable = playbackObservable
        playbackObservable.addPlayerStateListener(playbackStateListener)
    }

    override fun onCleared() {
        // Detaches the listener added in setPlaybackObservable, so the player stops calling into
        // this cleared view model.
        playbackObservable?.removePlayerStateListener(playbackStateListener)
        playbackObservable = null
        super.onCleared()
    }
}
