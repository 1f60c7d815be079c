/*
 * Lazily passes each upstream event through the analytics pipeline as it is collected, and emits
 * whatever the pipeline returns downstream.
 */
package app.telemetry

import app.event.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlowAnalyticsMapper(private val upstream: Flow<Event>, private val analyticsPipeline: EventPipeline) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(FlowCollectorMapper(collector, analyticsPipeline))
    }

    class FlowCollectorMapper(private val collector: FlowCollector<Any?>, private val analyticsPipeline: EventPipeline) : FlowCollector<Event> {
        override suspend fun emit(value: Event) {
            // The pipeline's result, not the original event, is what the downstream collector
            // receives.
            val new = EventPipeline.processAction(analyticsPipeline, value)
            collector.emit(new)
        }
    }
}
