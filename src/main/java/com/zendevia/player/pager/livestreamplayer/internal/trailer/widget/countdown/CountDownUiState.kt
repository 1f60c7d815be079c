package com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown

import java.util.Locale

/** What the count-down shows: nothing once the start time has passed, else the time left in the bucket it falls in. */
internal sealed interface CountDownUiState {
    object Passed : CountDownUiState

    sealed class Running : CountDownUiState {
        abstract val locale: Locale
        abstract val goalDateTime: Long

        data class LessThan1Hour(override val locale: Locale, override val goalDateTime: Long, val min: Int, val sec: Int) : Running()

        data class LessThan24Hours(
            override val locale: Locale,
            override val goalDateTime: Long,
            val hour: Int,
            val min: Int,
            val sec: Int,
        ) : Running()

        data class LessThan48Hours(override val locale: Locale, override val goalDateTime: Long) : Running()

        data class LessThan1Week(override val locale: Locale, override val goalDateTime: Long) : Running()

        data class MoreThan1Week(override val locale: Locale, override val goalDateTime: Long, val days: Int) : Running()
    }
}
