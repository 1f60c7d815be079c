/*
 * Remembers the latest timestamp among observed events; older or equal timestamps leave it
 * unchanged, and reset sets it back to zero.
 */
package app.telemetry

class LastEventTimeTracker : EventObserver {
    var lastEventTime: Long = 0L

    override fun reset() {
        lastEventTime = 0L
    }

    override fun onEvent(event: RecordedEvent) {
        if (event.getTimestamp() > lastEventTime) {
            lastEventTime = event.getTimestamp()
        }
    }
}
