/*
 * Holds the seek bar's display state and turns player progress and user drags into it. Player
 * updates set position, buffer, maximum and both time labels. User drags change only the position
 * and its label. Releasing the thumb emits a SeekTo action carrying the dragged position. The
 * touch lock, set when tracking starts, drops player updates until tracking stops, so the thumb
 * does not jump back mid-drag. Millisecond values are formatted as mm:ss, or h:mm:ss once an hour
 * is reached, using the provider's locale.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation

import androidx.lifecycle.ViewModel
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.player.common.Progress
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import java.util.Locale
import java.util.concurrent.TimeUnit

class SeekBarViewModel constructor(
    private val localeProvider: LocaleProvider
) : ViewModel() {

    private val _uiActionsFlow: MutableSharedFlow<UiAction> = SingleEventFlow()
    val uiActionsFlow: SharedFlow<UiAction>
        get() = _uiActionsFlow

    private val _uiStatesFlow: MutableStateFlow<UiState> = MutableStateFlow(UiState())
    val uiStatesFlow: StateFlow<UiState>
        get() = _uiStatesFlow

    // Ignores player progress updates while the user is dragging the seek bar.
    private var touchLock = false

    /**
     * Skipped entirely while locked, so no part of the state, not even the buffer, follows the
     * player during a drag.
     */
    fun onProgressChangedByPlayer(playerProgress: Progress) {
        if (touchLock) return

        _uiStatesFlow.update { oldUiState ->
            oldUiState.copy(
                progress = playerProgress.current.toInt(),
                secondaryProgress = playerProgress.buffer.toInt(),
                progressMax = playerProgress.max.toInt(),
                progressTime = progressTime(localeProvider.getLocale(), playerProgress.current),
                progressMaxTime = progressTime(localeProvider.getLocale(), playerProgress.max)
            )
        }
    }

    /**
     * Not gated by the lock; buffer, maximum and the maximum label keep their last player-supplied
     * values.
     */
    fun onProgressChangedByUser(progress: Int) {
        _uiStatesFlow.update { oldUiState ->
            oldUiState.copy(
                progress = progress,
                progressTime = progressTime(localeProvider.getLocale(), progress.toLong())
            )
        }
    }

    fun onTrackingStarted() {
        touchLock = true
    }

    /**
     * The lock is cleared before the seek is requested, so the next player update after this call
     * is applied again.
     */
    fun onTrackingStopped(progress: Int) {
        touchLock = false
        _uiActionsFlow.tryEmit(UiAction.SeekTo(progress))
    }

    sealed interface UiAction {
        data class SeekTo(val progress: Int) : UiAction
    }

    /**
     * Labels show "-" until the first player or user update replaces them.
     */
    data class UiState constructor(
        val progress: Int = 0,
        val secondaryProgress: Int = 0,
        val progressMax: Int = 0,
        val progressTime: String = "-",
        val progressMaxTime: String = "-"
    )

    companion object {
        private const val TIME_FORMAT = "%1\$02d:%2\$02d"
        private const val TIME_FORMAT_WITH_HOUR = "%1\$d:%2\$02d:%3\$02d"

        private fun formatTimer(
            locale: Locale,
            hours: Long,
            minutes: Long,
            seconds: Long
        ): String {
            // Hours are only shown when non-zero and are not zero-padded, while minutes and
            // seconds always get two digits.
            return if (hours > 0) {
                String.format(locale, TIME_FORMAT_WITH_HOUR, hours, minutes, seconds)
            } else {
                String.format(locale, TIME_FORMAT, minutes, seconds)
            }
        }

        /**
         * Each unit subtracts the larger units already taken, e.g. 3,725,000 ms gives 1 hour, 62 -
         * 60 = 2 minutes and 3725 - 120 - 3600 = 5 seconds, so "1:02:05"; 65,000 ms gives "01:05".
         */
        private fun progressTime(locale: Locale, progress: Long): String {
            return TimeUnit.MILLISECONDS.let { unit ->
                val hours = unit.toHours(progress)
                val minute = unit.toMinutes(progress) - TimeUnit.HOURS.toMinutes(hours)
                val second = unit.toSeconds(progress) -
                        TimeUnit.MINUTES.toSeconds(minute) -
                        TimeUnit.HOURS.toSeconds(hours)

                formatTimer(locale, hours, minute, second)
            }
        }
    }
}
