/*
 * Turns one fixed goal timestamp into a countdown state that is recomputed every second. A ticker
 * flow drives a mapping step that compares the goal with the current time and with boundaries from
 * TimeHelper. Those boundaries are checked in order: next hour, tomorrow, day after tomorrow, next
 * week. The first boundary the goal falls before picks the state. stateIn with Eagerly collects in
 * viewModelScope from construction until the view model is cleared.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

internal class CountDownViewModel(
    private val goalDateTime: Long,
    private val timeHelper: TimeHelper,
    private val localeProvider: LocaleProvider,
) : ViewModel() {
    // Ticks once right away, then once per second.
    private val tickerFlow = flow {
        // Emitting before the first delay means the initial state is computed at once instead of
        // after one second.
        emit(Unit)
        // The loop only stops when viewModelScope is cancelled, which interrupts the delay.
        while (true) {
            delay(1000)
            emit(Unit)
        }
    }

    val uiState: StateFlow<CountDownUiState> = tickerFlow.map {
        val currentTime = timeHelper.currentTime()
        val timeLeftMillis = goalDateTime - currentTime
        // Only a negative remainder counts as Passed, so exactly zero still yields a Running
        // state.
        if (timeLeftMillis < 0) {
            CountDownUiState.Passed
        } else {
            val locale = localeProvider.getLocale()
            // Integer division truncates each unit: 3,725,000 ms gives 3725 s, 62 min, 1 h and 0
            // days.
            val totalSeconds = timeLeftMillis / 1_000
            val totalMinutes = totalSeconds / 60
            val totalHours = totalMinutes / 60
            val totalDays = totalHours / 24

            // The bucket is chosen by comparing the goal with TimeHelper boundaries, not by the
            // remaining duration. The modulo calls keep only the part below the next unit, so 3725
            // s becomes 2 min and 5 s.
            if (goalDateTime < timeHelper.nextHourTime()) {
                CountDownUiState.Running.LessThan1Hour(
                    locale,
                    goalDateTime,
                    (totalMinutes % 60).toInt(),
                    (totalSeconds % 60).toInt(),
                )
            } else if (goalDateTime < timeHelper.tomorrowTime()) {
                CountDownUiState.Running.LessThan24Hours(
                    locale,
                    goalDateTime,
                    (totalHours % 24).toInt(),
                    (totalMinutes % 60).toInt(),
                    (totalSeconds % 60).toInt(),
                )
            } else if (goalDateTime < timeHelper.dayAfterTomorrowTime()) {
                // This state and the next carry no remaining-time fields, only the locale and the
                // goal.
                CountDownUiState.Running.LessThan48Hours(locale, goalDateTime)
            } else if (goalDateTime < timeHelper.nextWeekTime()) {
                CountDownUiState.Running.LessThan1Week(locale, goalDateTime)
            } else {
                // Whole days are truncated: 10 days and 5 hours left gives 10.
                CountDownUiState.Running.MoreThan1Week(locale, goalDateTime, totalDays.toInt())
            }
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        CountDownUiState.Passed,
    )
}
