/*
 * Holds the like widget's state: a stream of one-shot heart animation events and a UI state with
 * the total heart count and visibility. A local tap emits an event, raises the count by one at
 * once and calls the send use case. The repository's heart flow, collected from init in
 * viewModelScope, adds events for incoming batches and replaces the total only with a larger
 * server value, so no path in this class lowers the count. A second collector maps the
 * count-enabled flag onto visibility.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.player.PlayerVersion
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.HeartRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.usecase.SendHeartUseCase
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class HeartViewModel(
    private val playerVersion: PlayerVersion,
    private val videoInfo: VideoInfo,
    heartRepository: HeartRepository,
    private val sendHeartUseCase: SendHeartUseCase,
    private val livestreamImpl: LivestreamImpl,
) : ViewModel() {

    private val _heartsFlow: MutableSharedFlow<Int> = SingleEventFlow()
    internal val heartsFlow: SharedFlow<Int> = _heartsFlow

    private val _uiState = MutableStateFlow(HeartViewUiState())
    internal val uiState: StateFlow<HeartViewUiState> = _uiState

    /**
     * When the listener consumes the like on a non-V1 player, nothing here runs, not even
     * onHeartSent; a null listener counts as not consumed.
     */
    fun onHeartClick(onHeartSent: () -> Unit) {
        // On players other than V1 the interaction listener may consume the like itself
        if (playerVersion == PlayerVersion.V1 || livestreamImpl.interactionListener?.onUserSendLike(videoInfo) != true) {
            _heartsFlow.tryEmit(1)

            _uiState.update {
                it.copy(totalHeartCount = it.totalHeartCount + 1)
            }

            sendHeartUseCase()

            onHeartSent()
        }
    }

    init {
        heartRepository.heartFlow.onEach {
            // One event is emitted per update however large batchCount is, so a batch of 5 still
            // triggers a single animation.
            if (it.batchCount > 0) {
                _heartsFlow.tryEmit(1)
            }

            // Keeps optimistic local taps: with a local total of 12, a server total of 10 is
            // ignored, while 15 replaces it.
            if (it.totalCount > 0 && it.totalCount > uiState.value.totalHeartCount) {
                _uiState.update { heartViewUiState ->
                    heartViewUiState.copy(
                        totalHeartCount = it.totalCount
                    )
                }
            }

        }.launchIn(viewModelScope)

        viewModelScope.launch {
            // collectLatest drops the previous handler when a new flag arrives, so only the latest
            // value sets isVisible.
            heartRepository.heartCountEnabledFlow.collectLatest { heartCountEnabled ->
                _uiState.update { it.copy(isVisible = heartCountEnabled) }
            }
        }
    }

}
