package app.telemetry

import com.solraren.android.internal.core.telemetry.event.TelemetryEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject

class CustomEventBuffer constructor(
    private val eventCollector: EventBuffer,
    private val eventStorage: EventStorage,
) : TelemetryCollector {

    /**
     * 1 while collection runs, 2 otherwise.
     */
    override val mode: Int
        get() = if (started) 1 else 2

    override val agentType: AgentType = AgentType.CUSTOM_EVENT

    private val eventsByKey = mutableMapOf<Any, TelemetryEvent>()
    private var started = false
    private val scope = CoroutineScope(Dispatchers.Default)
    private var job: Job? = null

    override fun start() {
        if (!started) {
            // One entry per key: repeated keys are merged through aggregate, so the buffer grows
            // only with distinct keys.
            job = scope.launch {
                eventCollector.eventFlow.onEach { event ->
                    synchronized(eventsByKey) {
                        val existingEvent = eventsByKey.get(event.key)
                        if (null != existingEvent) {
                            // An event with the same key exists, aggregate the new event value
                            // with the previous one
                            eventsByKey.put(event.key, existingEvent.aggregate(event))
                        } else {
                            // No event with same key exists yet, create a new one
                            eventsByKey.put(event.key, event)

                        }
                    }
                }.collect()
            }
            started = true
        }
    }

    override suspend fun stop() {
        if (started) {
            // Collection is cancelled before the flush, so buffered events are taken from the
            // buffer and saved to storage.
            job?.cancel()
            flush()
            started = false
        }
    }

    suspend fun flush() {
        val events = synchronized(eventsByKey) {
            // An empty buffer never calls storage.
            if (eventsByKey.isEmpty()) {
                return
            }
            // Transform eventsByKey values to a list
            // Clean the buffer
            eventsByKey.values.toList().also { eventsByKey.clear() }
        }
        // Store them
        eventStorage.saveEvents(events)
    }

    override fun reset() {
        eventsByKey.clear()
        // Storage is cleared on the background scope, so it may still be running when reset
        // returns.
        scope.launch { eventStorage.clear() }
    }

    override suspend fun toJson(): JSONObject {
        if (started) {
            // Only storage is read, so buffered events are flushed first; collection stays stopped
            // afterwards.
            stop()
        }
        val events = eventStorage.loadEvents()
        val json = JSONObject()
        events.forEach { event ->
            event.appendTo(json)
        }
        return json
    }
}
