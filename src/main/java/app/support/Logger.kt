/*
 * Writes debug and warning messages to logcat. Each entry is tagged with the calling line's number
 * and prefixed with the calling file's name. A message is built lazily, and only when its level
 * reaches minLevel, which starts at ASSERT, above DEBUG and WARN. findCaller walks the current
 * stack past Thread and Logger frames to find the caller. A message longer than 4000 characters is
 * sent as several consecutive log entries.
 */
package app.support

import android.util.Log

internal object Logger {

    @JvmStatic
    fun getMinLevel(): Int {
        return minLevel
    }

    @JvmStatic
    fun debug(lazyMessage: () -> String?) {
        log(Log.DEBUG, lazyMessage, null)
    }

    @JvmStatic
    fun warn(lazyMessage: () -> String?) {
        log(Log.WARN, lazyMessage, null)
    }

    private fun log(level: Int, lazyMessage: (() -> String?)?, exception: Throwable?) {
        var message = ""
        var tag = ""
        // This check runs before the lambda, so a filtered-out call never builds its message.
        if (level < minLevel) return

        message = lazyMessage?.invoke() ?: ""
        // A null or empty message is dropped unless an exception comes with it; in that case the
        // text "null" is logged with the exception.
        if (message.isEmpty()) {
            if (exception == null) return
            message = "null"
        }

        val caller = findCaller()
        val fileName = caller.first
        val lineNumber = caller.second
        // The tag is the caller's line number, padded with underscores
        if (lineNumber < 10) {
            tag = "__$lineNumber"
        } else {
            if (lineNumber >= 100) {
                tag = "$lineNumber"
            } else {
                tag = "_$lineNumber"
            }
        }

        val maxLength = 4000
        // A 9000-character message logs two 4000-character parts here. The last 1000 characters
        // are logged below, together with the exception.
        while (message.length > maxLength) {
            val part = message.substring(0, maxLength)
            message = message.substring(maxLength)

            when (level) {
                Log.DEBUG -> Log.d(tag, "$fileName: $part")
                Log.INFO -> Log.i(tag, "$fileName: $part")
                Log.WARN -> Log.w(tag, "$fileName: $part")
                Log.ERROR -> Log.e(tag, "$fileName: $part")
            }
        }

        when (level) {
            Log.DEBUG -> Log.d(tag, "$fileName: $message", exception)
            Log.INFO -> Log.i(tag, "$fileName: $message", exception)
            Log.WARN -> Log.w(tag, "$fileName: $message", exception)
            Log.ERROR -> Log.e(tag, "$fileName: $message", exception)
        }
    }

    private val ignoredClassNames =
        setOf(Thread::class.java.name, Logger::class.java.name)

    fun findCaller(): Pair<String, Int> {
        val stackTrace = Thread.currentThread().stackTrace

        // The first two frames are skipped without checking. Then the first frame whose class is
        // neither Thread nor Logger counts as the caller.
        for (i in 2..stackTrace.size - 1) {
            val element = stackTrace[i]

            val className = element.className
            val fileName = element.fileName
            val lineNumber = element.lineNumber

            if (!ignoredClassNames.contains(className)) {
                // Drops the extension, so "LocaleManager.kt" becomes "LocaleManager", and a name
                // with no dot becomes empty. A frame without a file name throws.
                val targetClassPath = fileName!!.substring(
                    0,
                    Math.max(fileName.lastIndexOf('.'), 0)
                )
                return Pair(targetClassPath, lineNumber)
            }

        }

        // Reached only if every frame belongs to Thread or Logger.
        return Pair(Logger::class.java.simpleName, 0)
    }

    private var minLevel = Log.ASSERT

}
