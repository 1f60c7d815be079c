/*
 * Wraps a crash record (id, relative time, error source) as a timestamped event and serializes it
 * into an EventBatch whose timers message carries those values plus the event's sequence number.
 */
package app.telemetry

import app.urls.EventBatch
import app.urls.LongFields
import app.urls.LongFieldsDsl
import app.urls.MessageDsl

internal data class CrashSrEvent(
    val currentTimestamp: Long,
    val crashId: Long,
    val relativeTime: Long,
    val errorSource: String
) : RecordedEvent() {

    init {
        // Copies the constructor timestamp into the base event's state as soon as the object is
        // built.
        setTimestamp(currentTimestamp)
    }

    override fun toProto(): EventBatch =
        MessageDsl.create(EventBatch.newBuilder()).apply {
            setTimers(LongFieldsDsl.create(LongFields.newBuilder()).apply {
                // The limit slot comes from the base class's sequenceNumber(), not a constructor
                // property, so it takes no part in equals or toString.
                setLimit(sequenceNumber())
                setSize(crashId)
                setOffset(relativeTime)
                setTitle(errorSource)
            }.build())
        }.build()

    override fun toString(): String =
        "CrashSrEvent(currentTimestamp=$currentTimestamp, crashId=$crashId, relativeTime=$relativeTime, errorSource=$errorSource)"
}
