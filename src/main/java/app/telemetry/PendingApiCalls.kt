package app.telemetry

import logging.Logger
import runtime.SdkRuntime
import java.util.LinkedList
import java.util.Queue

/** The public-API calls made before the SDK started; PendingEventFlusher runs them on its runtime once it has. */
object PendingApiCalls {
    val lock = Any()
    val queue: Queue<(SdkRuntime) -> Unit> = LinkedList()
    val logger = Logger("PendingApiCalls")
    var drained = false

    fun dispatch(consumer: (SdkRuntime) -> Unit, runTime: SdkRuntime) = consumer(runTime)
}
