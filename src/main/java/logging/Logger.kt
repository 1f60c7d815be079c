package logging

import android.util.Log

/**
 * Tagged logcat logger of the analytics SDK. Messages below [minLevel] are dropped; every message
 * at warn level or above also goes to [RemoteLogger], which uploads them when the app stops.
 */
class Logger(val tag: String = "CSLIB") {
    fun debug(message: String) = write(Log.DEBUG, message, null)

    fun info(message: String, cause: Throwable? = null) = write(Log.INFO, message, cause)

    fun warn(message: String) = write(Log.WARN, message, null)

    fun error(message: String, cause: Throwable? = null) = write(Log.ERROR, message, cause)

    private fun write(level: Int, message: String, cause: Throwable?) {
        if (level < minLevel) return
        Log.println(level, tag, if (cause == null) message else "$message\n${Log.getStackTraceString(cause)}")
        if (level >= Log.WARN) RemoteLogger.logEvent("[$tag] $message", mapOf("level" to level))
    }

    companion object {
        @JvmStatic
        var minLevel = Log.INFO
    }
}
