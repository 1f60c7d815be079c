package app.telemetry

/**
 * Collects the session's replay records (session starts, touch gestures, crash reports) until they are
 * uploaded. Writers lock on the manager.
 */
class EventsProvidersManager {
    val events: MutableList<RecordedEvent> = ArrayList()
    private var sessionStart = 0L
    private var sequenceNumber = 0L

    fun dispatch(event: RecordedEvent) {
        synchronized(this) { events.add(event) }
    }

    /**
     * Takes the records collected so far, each numbered in its session and timed from the session's start
     * (a SessionStartEvent begins a session).
     */
    fun drain(): List<RecordedEvent> = synchronized(this) {
        events.toList().also { events.clear() }.onEach {
            if (it is SessionStartEvent) {
                sessionStart = it.timestamp
                sequenceNumber = 0
            }
            it.stamp(sessionStart, ++sequenceNumber)
        }
    }
}
