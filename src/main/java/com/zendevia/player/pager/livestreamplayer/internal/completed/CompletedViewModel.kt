/*
 * Runs a three-second countdown for the completed-livestream screen and emits a single Finished
 * action on actionFlow when it ends. The countdown starts only once the view is both created and
 * visible, in either order. Hiding or stopping discards it, and a later start counts the full time
 * again. Pausing keeps the remaining time so that resuming continues from the last tick.
 */
package com.zendevia.player.pager.livestreamplayer.internal.completed

import android.os.CountDownTimer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

internal class CompletedViewModel(
    private val valsaRaCompactStateProvider: ValsaRaCompactStateProvider,
    private val valsaRaObservable: ValsaRaObservable
) : ViewModel() {

    sealed interface Action {
        object Finished: Action
    }

    private val _actionFlow: MutableSharedFlow<Action> = SingleEventFlow()
    val actionFlow: SharedFlow<Action> = _actionFlow

    private var timer: CountDownTimer? = null
    /**
     * Holds the remaining time in milliseconds. It is set to zero on finish, and only startTimer
     * resets it to the full timeout.
     */
    private var currentMillisUntilFinished = TIMEOUT_IN_MILLISECONDS

    /**
     * The countdown starts only once both flags are true, so onCreated and onVisibilityChanged may
     * arrive in either order.
     */
    private var isCreated = false
    private var isVisible = false

    /**
     * Returns false only when fullscreen and the compact view both hold; otherwise the countdown
     * may run.
     */
    private fun shouldResumeIfValsaRa(): Boolean {
        return valsaRaObservable.isInFullscreen.not() ||
            valsaRaCompactStateProvider.isInCompactValsaRaView().not()
    }

    fun onResumed(isVisible: Boolean) {
        if (isVisible && shouldResumeIfValsaRa()) {
            resumeTimer()
        }
    }

    fun onVisibilityChanged(isVisible: Boolean) {
        this.isVisible = isVisible
        if (isCreated.not()) return
        if (isVisible) {
            if (shouldResumeIfValsaRa())
                // Becoming visible always restarts at the full timeout, not at the remaining time.
                startTimer()
        } else {
            stopTimer()
        }
    }

    fun onCreated() {
        isCreated = true
        if (isVisible.not()) return
        startTimer()
    }

    fun onDestroy() {
        isCreated = false
        timer?.cancel()
    }

    private fun startTimer(millisUntilFinished: Long = TIMEOUT_IN_MILLISECONDS) {
        timer?.cancel()
        currentMillisUntilFinished = millisUntilFinished
        timer = object : CountDownTimer(millisUntilFinished, MILLISECONDS_IN_ONE_SEC) {
            // Remember the remaining time so a paused countdown can be resumed
            override fun onTick(millisUntilFinished: Long) {
                currentMillisUntilFinished = millisUntilFinished
            }

            override fun onFinish() {
                currentMillisUntilFinished = 0L
                sendAction(Action.Finished)
            }
        }
        timer?.start()
    }

    private fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    fun onPaused() {
        pauseTimer()
    }

    fun onStopped() {
        stopTimer()
    }

    /**
     * For example, pausing about 1.5 s in leaves the last tick value of roughly 2000 ms, so
     * resuming counts down about two more seconds.
     */
    private fun resumeTimer() {
        // A finished countdown has zero left, so resuming does not restart it or send Finished
        // again.
        if (currentMillisUntilFinished <= 0L) return
        startTimer(currentMillisUntilFinished)
    }

    private fun pauseTimer() {
        timer?.cancel()
    }

    private fun sendAction(action: Action) {
        viewModelScope.launch {
            // Yielding lets the timer callback return before the event is emitted; viewModelScope
            // cancels the emission if the view model is cleared first.
            yield()
            _actionFlow.emit(action)
        }
    }

    companion object {
        private const val MILLISECONDS_IN_ONE_SEC = 1000L
        /**
         * This is 3 × 1000 = 3000 ms, with onTick roughly every 1000 ms.
         */
        private const val TIMEOUT_IN_MILLISECONDS = 3 * MILLISECONDS_IN_ONE_SEC
    }
}
