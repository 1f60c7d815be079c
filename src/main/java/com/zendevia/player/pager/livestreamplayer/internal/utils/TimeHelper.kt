/*
 * Gives timestamps offset from the current moment, parses UTC timestamps that carry six-digit
 * fractions, and turns milliseconds into seconds rounded to six decimals. Each call builds its own
 * Calendar or SimpleDateFormat, so calls share no state.
 */
package com.zendevia.player.pager.livestreamplayer.internal.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.roundToLong

class TimeHelper {

    fun nextHourTime(): Long = Calendar.getInstance().apply {
        add(Calendar.HOUR_OF_DAY, 1)
    }.time.time

    /**
     * Calendar.add with DATE moves by calendar days in the default time zone, keeping the local
     * time of day.
     */
    fun tomorrowTime(): Long = Calendar.getInstance().apply {
        add(Calendar.DATE, 1)
    }.time.time

    fun dayAfterTomorrowTime(): Long = Calendar.getInstance().apply {
        add(Calendar.DATE, 2)
    }.time.time

    fun nextWeekTime(): Long = Calendar.getInstance().apply {
        add(Calendar.DATE, 7)
    }.time.time

    fun currentTime(): Long = Calendar.getInstance().time.time

    fun parseUTCDate(date: String): Date? = SimpleDateFormat(
        NOW_LOCALE_TIME_PATTERN,
        Locale.US
    ).apply {
        timeZone = TimeZone.getTimeZone(DEFAULT_TIME_ZONE)
    }.let { format ->
        try {
            // SimpleDateFormat reads any fraction as milliseconds: keep the first three of the six digits.
            format.parse(date.replace(Regex("(\\.\\d{3})\\d+"), "$1"))
        } catch (e: ParseException) {
            // Input that does not match the pattern, including a missing trailing Z, yields null
            // instead of an exception.
            null
        }
    }

    fun millisToSecondsAndMicrosecondsPrecision(millis: Long): Double {

        val fractionalSeconds = millis.toSeconds()
        // Rounds to six decimals. For example, 1234 ms becomes 1.234 s, then 1234000.0, which
        // rounds to 1234000 and divides back to 1.234.
        return (fractionalSeconds * MAX_NUMBER_OF_DECIMALS).roundToLong() / MAX_NUMBER_OF_DECIMALS
    }

    private fun Long.toSeconds(): Double = this / MILLIS_IN_SECOND.toDouble()

    companion object {

        private const val DEFAULT_TIME_ZONE = "UTC"
        private const val NOW_LOCALE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"
        // This is a Double, so the division above stays floating-point.
        private const val MAX_NUMBER_OF_DECIMALS = 1E6


        const val MILLIS_IN_SECOND = 1000
        const val SECONDS_IN_MINUTE = 60
        const val MINUTES_IN_HOUR = 60
        const val HOURS_IN_DAY = 24
        const val DAYS_IN_WEEK = 7
    }
}
