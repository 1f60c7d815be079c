package com.zendevia.utility

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The clock, and the UTC timestamps the backend writes (ISO 8601, with or without milliseconds). */
class TimeHelper {
    fun getNowTimeMillis(): Long = System.currentTimeMillis()

    fun currentTime(): Long = getNowTimeMillis()

    fun parseUTCDate(value: String?): Date? {
        if (value.isNullOrEmpty()) return null
        for (pattern in listOf("yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX")) {
            try {
                return SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(value)
            } catch (_: ParseException) {
            }
        }
        return null
    }

    /** [millis] as an ISO 8601 UTC timestamp. */
    fun formatUTC(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
}
