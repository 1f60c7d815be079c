/*
 * Wraps one screen-view name and its timestamp as a recorded event. It converts them into a batch
 * message whose usage field holds a single screen-view message, and compares records by those two
 * values.
 */
package app.telemetry

import app.urls.EventBatch
import app.urls.ScreenViewEvent

class EventRecord(
    private val event: String,
    private val timestamp: Long,
) : RecordedEvent() {
    override fun toProto(): EventBatch =
        EventBatch
            .newBuilder()
            .apply {
                usage =
                    ScreenViewEvent
                        .newBuilder()
                        .apply {
                            name = this@EventRecord.event
                            // The label is needed because the builder's own timestamp property
                            // would otherwise shadow this record's field.
                            timestamp = this@EventRecord.timestamp
                        }.build()
            }.build()

    override fun equals(other: Any?): Boolean =
        other is EventRecord &&
            timestamp == other.timestamp &&
            event == other.event

    override fun hashCode(): Int =
        (event.hashCode() + 31) * 31 + timestamp.hashCode()
}
