package com.zendevia.player.common.widget.playpause

import androidx.lifecycle.viewModelScope
import com.zendevia.common.widget.WidgetImage
import com.zendevia.datatracking.EventTracker
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.analytics.VideoAnalystsReporter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * A view model that holds and exposes state of the play button.
 *
 * [onFreeze], [onPlayEvent] and [onTalkbackMode] update the state of the play button, and
 * [playButtonUiState] exposes that state mapped to the icons to render.
 */
class PlayButtonViewModel internal constructor(
    isPlayButtonVisible: Boolean,
    playIcon: WidgetImage?,
    pauseIcon: WidgetImage?,
    analyticsEventsMapper: AnalyticsEventsMapper,
    eventTracker: EventTracker,
    videoAnalystsReporter: VideoAnalystsReporter,
) : PlayInteractionTrackingViewModel(analyticsEventsMapper, eventTracker, videoAnalystsReporter) {

    /**
     * Starts as playing with talkback off; onPlayEvent and onTalkbackMode overwrite these once
     * real values arrive.
     */
    private val _playButtonState: MutableStateFlow<PlayButtonState> = MutableStateFlow(
        PlayButtonState(
            isPlayButtonVisible = isPlayButtonVisible,
            isTalkbackOn = false,
            isPlaying = true,
            isFrozen = false
        )
    )
    internal val playButtonState: StateFlow<PlayButtonState> get() = _playButtonState

    /**
     * Exposes [PlayButtonUiState] which the PlayButton is supposed to render.
     */
    val playButtonUiState: StateFlow<PlayButtonUiState> = playButtonState.map {
        // Every state maps to the same constructor icon pair. Eager sharing with a mapped initial
        // value gives readers an icon state before any collector subscribes.
        it.toPlayUiState(playIcon, pauseIcon)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, _playButtonState.value.toPlayUiState(playIcon, pauseIcon))

    /**
     * Updates [PlayButtonState.isPlaying] state and [PlayButtonState.isTalkbackOn] state.
     */
    fun onPlayEvent(isPlaying: Boolean, isTalkbackOn: Boolean) {
        // Sets talkback together with playback, so this replaces any value stored earlier by
        // onTalkbackMode.
        _playButtonState.value = _playButtonState.value.copy(isPlaying = isPlaying, isTalkbackOn = isTalkbackOn)
    }

    /**
     * Updates [PlayButtonState.isFrozen] state.
     */
    fun onFreeze(freeze: Boolean) {
        _playButtonState.value = _playButtonState.value.copy(isFrozen = freeze)
    }

    /**
     * Updates [PlayButtonState.isTalkbackOn] state.
     */
    fun onTalkbackMode(isTalkbackOn: Boolean) {
        _playButtonState.value = _playButtonState.value.copy(isTalkbackOn = isTalkbackOn)
    }
}
