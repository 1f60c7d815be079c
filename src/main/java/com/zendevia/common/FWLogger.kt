/*
 * Logs through android.util.Log only after setDebug(true), and drops every call otherwise. Each
 * message is prefixed with the simple class name and method of the code that called the logger,
 * which is read from a fresh stack trace.
 */
package com.zendevia.common

import android.util.Log

object FWLogger {

    private const val DEFAULT_TAG = "FW-SDK"

    private var isDebug = false

    fun setDebug(debug: Boolean) {
        this.isDebug = debug
    }

    fun v(msg: String, tag: String = DEFAULT_TAG) {
        if (isDebug) {
            Log.v(tag, getCallerInfo() + msg)
        }
    }

    fun d(msg: String, tag: String = DEFAULT_TAG) {
        if (isDebug) {
            Log.d(tag, getCallerInfo() + msg)
        }
    }

    fun i(msg: String, tag: String = DEFAULT_TAG) {
        if (isDebug) {
            Log.i(tag, getCallerInfo() + msg)
        }
    }

    fun w(msg: String, tag: String = DEFAULT_TAG) {
        if (isDebug) {
            Log.w(tag, getCallerInfo() + msg)
        }
    }

    fun e(msg: String, tag: String = DEFAULT_TAG) {
        if (isDebug) {
            Log.e(tag, getCallerInfo() + msg)
        }
    }

    fun e(msg: String, throwable: Throwable, tag: String = DEFAULT_TAG) {
        if (isDebug) {
            Log.e(tag, getCallerInfo() + msg, throwable)
        }
    }

    private fun getCallerInfo(): String {
        val stackTrace = Throwable().stackTrace
        // The first frames are getCallerInfo and the level method, including default-argument
        // helpers such as d$default, which all sit in FWLogger and are skipped. A call from
        // com.app.Main.run yields "[Main.run] ", and a trace with no outside frame gives an empty
        // prefix.
        val frame = stackTrace.firstOrNull {
            !it.className.startsWith(FWLogger::class.java.name)
        } ?: return ""
        val className = frame.className.substringAfterLast('.')
        return "[${className}.${frame.methodName}] "
    }
}
