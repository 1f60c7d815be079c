/*
 * Adapts the module's internal logging to a caller-supplied FwLogAppender. Each record's internal
 * level is mapped to the external enum and forwarded, and the exposed filter is built on a
 * predicate that is true only for the EXTERNAL target.
 */
package com.zendevia.sdk.internal

import com.zendevia.logger.LogAppender
import com.zendevia.logger.LogFilter
import com.zendevia.logger.LogLevel
import com.zendevia.logger.LogTarget
import com.zendevia.sdk.FwLogAppender
import com.zendevia.sdk.FwLogLevel

internal class LogAppenderAdapter(
    private val appender: FwLogAppender,
) : LogAppender {

    private val logFilter = LogFilter(::isExternalTarget)

    override fun appendLog(level: LogLevel, tag: String, message: String, exception: Throwable?) {
        val externalLevel = when (level) {
            LogLevel.VERBOSE -> FwLogLevel.VERBOSE
            LogLevel.DEBUG -> FwLogLevel.DEBUG
            LogLevel.INFO -> FwLogLevel.INFO
            LogLevel.WARN -> FwLogLevel.WARN
            // The external enum has no assert level, so ASSERT is reported as ERROR.
            LogLevel.ERROR, LogLevel.ASSERT -> FwLogLevel.ERROR
        }

        appender.appendLog(externalLevel, tag, message, exception)
    }

    override fun getFilter(): LogFilter {
        return logFilter
    }

    companion object {
        /**
         * Level, tag and exception are ignored; only the target decides.
         */
        private fun isExternalTarget(
            target: LogTarget,
            level: LogLevel,
            tag: String,
            exception: Throwable?,
        ): Boolean = target == LogTarget.EXTERNAL
    }
}
