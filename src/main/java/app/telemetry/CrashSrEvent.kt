package app.telemetry

import app.urls.EventBatch
import app.urls.LongFieldsDsl
import app.urls.MessageDsl
import proto.TimerProto

internal data class CrashSrEvent(
    val currentTimestamp: Long,
    val crashId: Long,
    val relativeTime: Long,
    val errorSource: String
) : EventRecord2() {

    init {
        // The event time is fixed at construction from currentTimestamp.
        setTimestamp(currentTimestamp)
    }

    override fun toProto(): EventBatch =
        BuilderFactory.create("newBuilder()", MessageDsl.Companion).apply {
            // Fields map as limit ← sequence number, size ← crash id, offset ← relative time,
            // title ← error source; readers depend on this mapping.
            timers = LongFieldsDsl.create(TimerProto.newBuilder()).apply {
                limit = sequenceNumber()
                size = crashId
                offset = relativeTime
                title = errorSource
            }.build()
        }.build()

    override fun toString(): String =
        "CrashSrEvent(currentTimestamp=$currentTimestamp, crashId=$crashId, relativeTime=$relativeTime, errorSource=$errorSource)"
}
