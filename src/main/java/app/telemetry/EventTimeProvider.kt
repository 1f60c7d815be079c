/*
 * Supplies a metadata pair keyed "let" whose value is the tracker's last event time as decimal
 * text.
 */
package app.telemetry

class EventTimeProvider(
    private val lastEventTimeTracker: LastEventTimeTracker
) : MetadataProvider {

    override fun provide(): Pair<String, String> {
        val key = "let"
        val value = lastEventTimeTracker.lastEventTime.toString()
        return key to value
    }
}
