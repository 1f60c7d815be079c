package logging

import android.util.Log

/**
 * Logcat log of the request-protection SDK. Priority 2 is an error, 4 a warning, 8 information and
 * 16 detail; each line starts with the event's code.
 */
object EventLogger {
    fun log(logPriority: Int, errorCode: Long, message: String? = null) {
        val level = when (logPriority) {
            2 -> Log.ERROR
            4 -> Log.WARN
            8 -> Log.INFO
            else -> Log.DEBUG
        }
        Log.println(level, "MobileShield", if (message == null) "$errorCode" else "$errorCode $message")
    }
}
