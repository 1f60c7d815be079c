package com.solraren.android.internal.core.telemetry.event

import org.json.JSONObject

/**
 * A value of the app-performance telemetry. Events with the same [key] are combined with
 * [aggregate] while buffered; [appendTo] writes the result into the report.
 */
abstract class TelemetryEvent(val key: String) {
    abstract fun aggregate(other: TelemetryEvent): TelemetryEvent

    open fun merge(other: TelemetryEvent): TelemetryEvent = aggregate(other)

    abstract fun appendTo(json: JSONObject)
}

/** Calls of a public API: counts add up. */
class ApiUsageEvent(val apiName: String, val count: Long) : TelemetryEvent("api.$apiName") {
    override fun aggregate(other: TelemetryEvent) = ApiUsageEvent(apiName, count + (other as ApiUsageEvent).count)

    override fun appendTo(json: JSONObject) {
        json.put(key, count)
    }
}

/** An app lifecycle step (e.g. "foreground"): how often it happened and when last. */
class AppLifeCycleEvent(val name: String, val count: Long = 1, val lastTime: Long = System.currentTimeMillis()) :
    TelemetryEvent("lifecycle.$name") {
    override fun aggregate(other: TelemetryEvent) =
        (other as AppLifeCycleEvent).let { AppLifeCycleEvent(name, count + it.count, maxOf(lastTime, it.lastTime)) }

    override fun appendTo(json: JSONObject) {
        json.put(key, JSONObject().put("count", count).put("last", lastTime))
    }
}

/** A custom value: the latest one wins. */
class CustomValueEvent(name: String, val value: Any) : TelemetryEvent(name) {
    override fun aggregate(other: TelemetryEvent) = other

    override fun appendTo(json: JSONObject) {
        json.put(key, value)
    }
}

/** Runs of a trace: count and total duration in milliseconds. */
class TraceEvent(name: String, val count: Long, val totalMillis: Long) : TelemetryEvent("trace.$name") {
    private val name = name

    override fun aggregate(other: TelemetryEvent) =
        (other as TraceEvent).let { TraceEvent(name, count + it.count, totalMillis + it.totalMillis) }

    override fun appendTo(json: JSONObject) {
        json.put(key, JSONObject().put("count", count).put("totalMillis", totalMillis))
    }
}
