/*
 * Subscribes a callback to the pipeline's results: running this suspending function collects
 * resultFlow and passes each emitted JSON object to the callback through a small collector.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

class ActionCollectContinuation(private val pipeline: EventPipeline, private val callback: (JSONObject) -> Unit) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // resultFlow is a shared flow that never completes, so this suspends until the calling
        // coroutine is cancelled.
        pipeline.resultFlow.collect(JsonCollector(callback))
    }

    private class JsonCollector(private val callback: (JSONObject) -> Unit) : FlowCollector<JSONObject> {

        override suspend fun emit(value: JSONObject) {
            callback(value)
        }
    }
}
