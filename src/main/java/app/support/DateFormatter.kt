/*
 * Formats a Date as an ISO 8601 timestamp with milliseconds in the device's default zone. The Z
 * pattern writes an offset such as +0530, with no colon.
 */
package app.support

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormatter {

    /**
     * ISO 8601 with milliseconds
     * DateFormatter.formatIso8601(date)
     */
    fun formatIso8601(date: Date): String {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads.
        val sdf: DateFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            Locale.US
        )
        sdf.timeZone = TimeZone.getDefault()  // Explicitly set timezone
        return sdf.format(date)
    }

}
