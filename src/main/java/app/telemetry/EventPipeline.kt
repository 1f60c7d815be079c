/*
 * Runs submitted event builders through a chain of flow stages and republishes the resulting JSON
 * objects on resultFlow. submitAction sends each builder into an unbounded channel, and the chain
 * reads it in order through the receiving, preparation, building and main-thread stages, dropping
 * nulls after each, before EventProcessingFlow. The collector launched in init drives the whole
 * chain and forwards each result to a shared flow with no replay, so subscribers see only results
 * emitted after they subscribe. processAction runs the optional processor and turns any thrown
 * error into a logged null.
 */
package app.telemetry

import app.event.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import logging.Logger
import org.json.JSONObject
import processing.ActionProcessor
import processing.ActionSubmitter

class EventPipeline(val trackingState: TrackingState) : ActionSubmitter {
    /**
     * Parallelism of one runs this scope's coroutines one at a time, so stages do not overlap.
     */
    private val dispatcher = Dispatchers.Default.limitedParallelism(1)
    val logger = Logger("AnalyticsPipeline")
    val scope = CoroutineScope(SupervisorJob() + dispatcher)
    val eventChannel = Channel<Event.Builder>(Channel.UNLIMITED)

    /** The processor used to process events.*/
    var processor: ActionProcessor? = null

    var job: Job? = null

    var active = true

    /** The screen event sinks that the pipeline feeds; LifecycleListener removes ScreenViewController's. */
    val sinks: MutableSet<ScreenEventSink> = java.util.concurrent.CopyOnWriteArraySet()

    fun removeSink(sink: ScreenEventSink) {
        sinks.remove(sink)
    }

    // The stages up to the main-thread one run on Dispatchers.Main.immediate.
    val processedFlow: Flow<JSONObject> = run {
        // consumeAsFlow allows only one collection, so processedFlow must not be collected
        // anywhere besides init.
        val receivedFlow = ReceivedBuilderFlow(eventChannel.consumeAsFlow(), this)
        val preparedFlow = BuilderPreparationFlow(receivedFlow, this).filterNotNull()
        val builtFlow = EventBuildingFlow(preparedFlow, this).filterNotNull()
        val mainThreadFlow = MainThreadEventFlow(builtFlow, this).filterNotNull()
            .flowOn(Dispatchers.Main.immediate)
        EventProcessingFlow(mainThreadFlow, this).filterNotNull()
    }

    /** A flow for collecting and emitting processed results */
    val resultFlow: MutableSharedFlow<JSONObject> = MutableSharedFlow()

    init {
        // Forwards the processed events to the result flow.
        scope.launch {
            // emit suspends until every current subscriber has taken the value, so a slow
            // subscriber holds back the chain.
            processedFlow.collect { resultFlow.emit(it) }
        }
    }

    override fun submitAction(builder: Event.Builder) {
        // Type -2 goes through Dispatchers.Main, which always posts, rather than immediate, which
        // runs inline when already on the main thread.
        val dispatcher = if (builder.type == -2) Dispatchers.Main else Dispatchers.Main.immediate

        scope.launch(dispatcher) {
            eventChannel.send(builder)
        }
    }

    companion object {

        suspend fun processAction(pipeline: EventPipeline, event: Event): Event? {
            return try {
                pipeline.processor?.process(event)
            } catch (cause: Throwable) {
                pipeline.logger.info("Pipeline processing of an action event builder failed!", cause)
                null
            }
        }
    }
}
