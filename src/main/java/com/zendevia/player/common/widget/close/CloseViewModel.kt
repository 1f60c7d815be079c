/*
 * Decides what a player close button shows and does, depending on whether the compact ValsaRa view
 * is active and whether picture-in-picture is allowed. The state getter rereads both providers on
 * every access, so getUiState and onClicked always act on current conditions rather than a stored
 * value. getUiState turns that state into a CloseUiState for rendering. onClicked may start
 * picture-in-picture through PipCommander or notify ValsaRaCommander, and publishes a
 * CloseUiAction on uiActionFlow for collectors.
 */
package com.zendevia.player.common.widget.close

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zendevia.common.widget.WidgetImage
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.player.PlayerError
import com.zendevia.logger.LogTarget
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

@Suppress("LongParameterList")
class CloseViewModel internal constructor(
    private val pipObservable: PipObservable,
    private val valsaRaCompactStateProvider: ValsaRaCompactStateProvider,
    private val pipCommander: PipCommander,
    private val logger: PlayerLogger,
    private val errorReporter: FwErrorReporter,
    private val closeIcon: WidgetImage?,
    private val pipIcon: WidgetImage?,
    private val showFullScreenIconOnValsaRa: Boolean,
    private val valsaRaCommander: ValsaRaCommander?,
) : ViewModel() {

    private val isPlayingFlow = MutableStateFlow(false)

    sealed interface State {
        object Close : State
        object PiP : State
        object ValsaRa : State
        object ValsaRaHideIcon : State

        // Only Close passes closeIcon; the other three states null it out and pass pipIcon
        // instead, differing in which single flag each one sets.
        fun toCloseUiState(closeIcon: WidgetImage?, pipIcon: WidgetImage?): CloseUiState {
            return when (this) {
                is Close -> {
                    CloseUiState(
                        showCloseIcon = true,
                        closeIcon = closeIcon,
                        pipIcon = null
                    )
                }

                is ValsaRa -> CloseUiState(
                    showFullscreenIcon = true,
                    closeIcon = null,
                    pipIcon = pipIcon
                )

                is PiP -> CloseUiState(
                    showPipIcon = true,
                    closeIcon = null,
                    pipIcon = pipIcon
                )

                is ValsaRaHideIcon -> CloseUiState(
                    closeIcon = null,
                    pipIcon = pipIcon,
                    showInternalCircle = true
                )
            }
        }
    }

    private val state: State
        get() {
            // Compact ValsaRa is checked first, so it wins over PiP: with compact view active and
            // PiP allowed, the result is ValsaRa when showFullScreenIconOnValsaRa is true and
            // ValsaRaHideIcon when it is false, never PiP. Close is the fallback when neither
            // condition holds.
            return when {
                valsaRaCompactStateProvider.isInCompactValsaRaView() -> {
                    if (showFullScreenIconOnValsaRa) {
                        State.ValsaRa
                    } else {
                        State.ValsaRaHideIcon
                    }
                }

                pipObservable.isPipAllowed() -> {
                    State.PiP
                }

                else -> State.Close
            }
        }

    /**
     * Created without replay or extra buffer, so emit suspends until every current collector has
     * taken the action, and an action sent while nothing is collecting is lost.
     */
    private val _uiActionFlow = MutableSharedFlow<CloseUiAction>()
    val uiActionFlow: SharedFlow<CloseUiAction> = _uiActionFlow

    private fun onPipClicked() {
        pipCommander.enterPip(
            onError = { error ->
                logger.e("Error entering PiP mode: $error", LogTarget.EXTERNAL)
                errorReporter.report(PlayerError.FailedToEnterPip)
            }
        )
    }

    private fun sendUiAction(uiAction: CloseUiAction) {
        // Launching here keeps onClicked non-suspending, and a pending emit is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            _uiActionFlow.emit(uiAction)
        }
    }

    fun getUiState(): CloseUiState {
        return state.toCloseUiState(closeIcon, pipIcon)
    }

    fun onClicked() {
        when (state) {
            State.Close -> {
                sendUiAction(CloseUiAction.OnCloseClicked)
            }
            State.PiP -> {
                // OnPipClicked is sent unconditionally once enterPip returns, even if onError
                // reports a failure.
                onPipClicked()
                sendUiAction(CloseUiAction.OnPipClicked)
            }
            State.ValsaRa -> {
                sendUiAction(CloseUiAction.OnFullscreenClicked)
                // The commander is optional, so without one only the fullscreen action goes out.
                valsaRaCommander?.onUserPlayVideo()
            }
            State.ValsaRaHideIcon -> {
                // Don't do anything
            }
        }
    }

    fun onPlayingStateChanged(isPlaying: Boolean) {
        isPlayingFlow.value = isPlaying
    }
}
