/*
 * Runs queued public API calls once the flusher is both initialized and started, then marks the
 * pending queue drained.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import logging.Logger

object PendingEventFlusher {
    var initialized = false
    var started = false
    val dispatcher = Dispatchers.Default.limitedParallelism(1)
    val scope: CoroutineScope = CoroutineScope(CoroutineName("CsInitCoroutine"))
    private val logger = Logger()

    fun drainConsumers() {
        if (!initialized || !started) {
            return
        }
        // The whole drain and the drained flag update happen under one hold of the shared lock.
        synchronized(PendingApiCalls.lock) {
            while (PendingApiCalls.queue.isNotEmpty()) {
                val consumer = PendingApiCalls.queue.remove()
                // Without a runtime, the call has already been removed from the queue, so it is
                // dropped after a warning.
                RuntimeModule.get()?.run {
                    PendingApiCalls.dispatch(consumer, runTime)
                }
                    ?: PendingApiCalls.logger.warn(
                        "Beacon SDK: " +
                            "Unable to call the public API, " +
                            "make sure you are not opted out of the Beacon tracker and SDK was correctly initialized.",
                    )
            }

            PendingApiCalls.drained = true
        }
    }
}
