/*
 * Records a session start with its reason and foreground flag, and serializes it as an event batch
 * whose policy field carries the start message.
 */
package app.telemetry

import app.urls.EventBatch
import app.urls.MessageDsl
import app.urls.ResponseStream
import app.urls.ResponseStreamDsl

internal class SessionStartEvent(
    timestamp: Long,
    private val reason: SessionStartReason,
    private val isForeground: Boolean
) : RecordedEvent() {
    init {
        setTimestamp(timestamp)
    }

    override fun toProto(): EventBatch {
        val event = MessageDsl.create(EventBatch.newBuilder())
        val sessionStart = ResponseStreamDsl.create(ResponseStream.newBuilder())
        sessionStart.setTimestamp(getTimestamp())
        // Maps each local reason to its protobuf counterpart one to one; the exhaustive when stops
        // compiling if a reason is added without a mapping.
        sessionStart.setReason(
            when (reason) {
                SessionStartReason.START_REASON_REGULAR -> ResponseStream.StartReason.START_REASON_REGULAR
                SessionStartReason.START_REASON_FORCED -> ResponseStream.StartReason.START_REASON_FORCED
            }
        )
        sessionStart.setForeground(isForeground)
        event.setPolicy(sessionStart.build())
        return event.build()
    }

    override fun toString(): String {
        // Builds the proto again on every call instead of caching it.
        return toProto().toString()
    }
}
