package app.telemetry

import app.event.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import org.json.JSONObject

/** The five stages of [EventPipeline], in their order. */

/** The submitted builders, as they come. */
class ReceivedBuilderFlow(private val upstream: Flow<Event.Builder>, private val pipeline: EventPipeline) : Flow<Event.Builder> {
    override suspend fun collect(collector: FlowCollector<Event.Builder>) = upstream.collect {
        pipeline.logger.debug("Received a builder of type ${it.type}")
        collector.emit(it)
    }
}

/** Drops the builders that arrive once the user has opted out (their events are not recorded). */
class BuilderPreparationFlow(private val upstream: Flow<Event.Builder>, private val pipeline: EventPipeline) : Flow<Event.Builder?> {
    override suspend fun collect(collector: FlowCollector<Event.Builder?>) = upstream.collect {
        collector.emit(it.takeIf { pipeline.trackingState.isOptedIn() })
    }
}

/** Builds each event; a builder that fails gives null. */
class EventBuildingFlow(private val upstream: Flow<Event.Builder>, private val pipeline: EventPipeline) : Flow<Event?> {
    override suspend fun collect(collector: FlowCollector<Event?>) = upstream.collect {
        collector.emit(
            try {
                it.build()
            } catch (e: Exception) {
                pipeline.logger.error("Building an event of type ${it.type} failed", e)
                null
            },
        )
    }
}

/** Hands each event to the pipeline's processor (FlowAnalyticsMapper); the pipeline runs this stage on the main thread. */
class MainThreadEventFlow(upstream: Flow<Event>, pipeline: EventPipeline) :
    Flow<Event?> by FlowAnalyticsMapper(upstream, pipeline).map({ it as Event? })

/** The JSON that the collector receives of each event. */
class EventProcessingFlow(private val upstream: Flow<Event>, private val pipeline: EventPipeline) : Flow<JSONObject?> {
    override suspend fun collect(collector: FlowCollector<JSONObject?>) = upstream.collect {
        collector.emit((it as? SessionEvent)?.toJson())
    }
}
