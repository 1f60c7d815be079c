package com.zendevia.logger

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

enum class LogLevel(internal val priority: Int) {
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), ASSERT(Log.ASSERT)
}

/** Where a log line is meant to go: only the SDK's log (LOCAL), the SDK's remote log, or the host app's appender. */
enum class LogTarget { LOCAL, REMOTE, EXTERNAL }

/** Decides whether an appender takes a line. */
class LogFilter(private val accepts: (target: LogTarget, level: LogLevel, tag: String, exception: Throwable?) -> Boolean) {
    fun accept(target: LogTarget, level: LogLevel, tag: String, exception: Throwable?): Boolean =
        accepts(target, level, tag, exception)
}

interface LogAppender {
    fun appendLog(level: LogLevel, tag: String, message: String, exception: Throwable?)

    fun getFilter(): LogFilter
}

/** The appenders every [DefaultLogWriter] writes to, besides logcat. */
object LogAppenders {
    private val appenders = CopyOnWriteArrayList<LogAppender>()

    fun add(appender: LogAppender) {
        appenders.add(appender)
    }

    fun remove(appender: LogAppender) {
        appenders.remove(appender)
    }

    internal fun write(target: LogTarget, level: LogLevel, tag: String, message: String, exception: Throwable?) {
        Log.println(level.priority, tag, if (exception == null) message else message + '\n' + Log.getStackTraceString(exception))
        appenders.filter { it.getFilter().accept(target, level, tag, exception) }
            .forEach { it.appendLog(level, tag, message, exception) }
    }
}

/** A logger of one feature: lines carry its [tag]; the target defaults to [LogTarget.LOCAL]. */
interface DefaultLogWriter {
    val tag: String

    fun log(level: LogLevel, message: String, target: LogTarget? = null, throwable: Throwable? = null) =
        LogAppenders.write(target ?: LogTarget.LOCAL, level, tag, message, throwable)

    fun v(message: String, target: LogTarget? = null, throwable: Throwable? = null) = log(LogLevel.VERBOSE, message, target, throwable)
    fun d(message: String, target: LogTarget? = null, throwable: Throwable? = null) = log(LogLevel.DEBUG, message, target, throwable)
    fun i(message: String, target: LogTarget? = null, throwable: Throwable? = null) = log(LogLevel.INFO, message, target, throwable)
    fun w(message: String, target: LogTarget? = null, throwable: Throwable? = null) = log(LogLevel.WARN, message, target, throwable)
    fun e(message: String, target: LogTarget? = null, throwable: Throwable? = null) = log(LogLevel.ERROR, message, target, throwable)
    fun w(message: String, exception: Throwable?) = log(LogLevel.WARN, message, null, exception)
    fun e(message: String, exception: Throwable?) = log(LogLevel.ERROR, message, null, exception)

    fun v(target: LogTarget? = null, message: () -> String) = v(message(), target)
    fun d(target: LogTarget? = null, message: () -> String) = d(message(), target)
    fun i(target: LogTarget? = null, message: () -> String) = i(message(), target)
    fun w(target: LogTarget? = null, message: () -> String) = w(message(), target)
    fun e(target: LogTarget? = null, message: () -> String) = e(message(), target)
}
