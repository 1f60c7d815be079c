/*
 * Carries an event timestamp in the base class and a separate route timestamp. Each toProto call
 * builds a fresh batch holding just a route with the relative time and that route timestamp, which
 * toString prints.
 */
package app.telemetry

import app.urls.EventBatch
import app.urls.MessageDsl
import app.urls.Route
import app.urls.RouteDsl

class TimedEvent(
    eventTimestamp: Long,
    private val routeTimestamp: Long,
) : RecordedEvent() {
    init {
        this.timestamp = eventTimestamp
    }

    override fun toProto(): EventBatch =
        MessageDsl
            .create(EventBatch.newBuilder())
            .apply {
                setRoute(
                    RouteDsl
                        .create(Route.newBuilder())
                        .apply {
                            setRelativeTime(this@TimedEvent.relativeTime())
                            setTimestamp(routeTimestamp)
                        }.build())
            }.build()

    override fun toString(): String = toProto().toString()
}
