package logging

import org.json.JSONArray
import org.json.JSONObject

/**
 * Collects the SDK's own log events (a message and its attributes) until [drain] hands them to the
 * upload on app stop (app.telemetry.LogMonitor). Keeps the newest [MAX_EVENTS].
 */
object RemoteLogger {
    private const val MAX_EVENTS = 200
    private val events = ArrayDeque<JSONObject>()

    @JvmStatic
    fun logEvent(message: String, attributes: Map<String, Any?> = emptyMap()) {
        val event = JSONObject().put("message", message).put("time", System.currentTimeMillis())
        attributes.forEach { (key, value) -> event.put(key, value ?: JSONObject.NULL) }
        synchronized(events) {
            if (events.size == MAX_EVENTS) events.removeFirst()
            events.addLast(event)
        }
    }

    /** Removes and returns the events logged so far, oldest first. */
    fun drain(): JSONArray = synchronized(events) {
        JSONArray(events.toList()).also { events.clear() }
    }
}
