package app.consent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import server.ServerConfig

/**
 * Collects per-phase traces and sends batched entries from a background coroutine loop.
 */
class MetricsReporter(
    private val ioDispatcher: CoroutineDispatcher,
    private val metricsBatchAnalyser: RetryPolicy
) {
    private val batchItems = ArrayList<ContentEntry>()
    var serverConfig: ServerConfig? = null
    internal val activeSpans = LinkedHashMap<Phase, Trace?>()
    private var flushing: Job? = null

    /** Starts the send loop unless it runs already. */
    @Synchronized
    fun startFlushing() {
        if (flushing?.isActive == true) return
        flushing = CoroutineScope(ioDispatcher)
            .launch { flushLoop() }
    }

    companion object {
        internal var instance: MetricsReporter? = null
        /**
         * Created on the first call and reused afterwards.
         */
        fun getInstance(): MetricsReporter = instance
            ?: MetricsReporter(
                ioDispatcher = Dispatchers.IO,
                metricsBatchAnalyser = RetryPolicy()
            ).also {
                instance = it
            }

        @JvmStatic
        fun startSpan(analyser: MetricsReporter, key: Phase) {
            // A span starts only when the flag is on and a draw from 1..10000 is at most sampling.
            // For example, 500 samples about 5%.
            if (FeatureFlag.PerformanceMetricsFlag.enabled &&
                (1..10000).random(Random) <= EventConfig.sampling.get()
            ) {
                val span = Trace(key)
                analyser.activeSpans[key] = span
            }
        }
    }

    fun recordEvent(type: Phase, label: String) {
        // Events are ignored when the phase has no span or its span has ended (endTimeMs is
        // non-zero).
        activeSpans[type]?.takeIf {
            it.endTimeMs == 0L
        }?.let { activeTrace ->
            val now = System.currentTimeMillis()
            // Records the gap since lastTimeMs and then advances it. For example, events at 1000
            // and 1250 ms record 250.
            val diff = now - activeTrace.lastTimeMs
            activeTrace.lastTimeMs = now
            activeTrace.spans.add(Span(label = label, durationMs = diff, metadata = null))
        }
    }

    /** Ends the phase's span; its spans join the batch that is sent next. */
    fun endSpan(type: Phase) {
        recordEvent(type, "end")
        activeSpans.remove(type)?.let { trace ->
            trace.endTimeMs = System.currentTimeMillis()
            synchronized(batchItems) { batchItems.addAll(trace.getContent()) }
        }
    }

    /**
     * The first check happens after 10 s and then every 10 s. The loop ends once sampling reads 0.
     */
    internal suspend fun flushLoop() {
        delay(TimeUnit.SECONDS.toMillis(10))
        while (EventConfig.sampling.get() != 0) {
            metricsBatchAnalyser.run {
                val sinceLast = System.currentTimeMillis() - lastSentMs
                val interval = TimeUnit.SECONDS.toMillis(BatchIntervalConfig.interval.get().toLong())
                val isTimeThresholdExceeded = sinceLast >= interval
                // The threshold is in kilobytes: a value of 5 means 5000 bytes.
                val isSizeThresholdExceeded =
                    synchronized(batchItems) { batchItems.sumOf { it.byteLength } } >= BatchSizeConfig.threshold.get() * 1000
                // Sends when either the interval or the size threshold is reached. An empty batch
                // leaves lastSentMs unchanged.
                if (!isTimeThresholdExceeded && !isSizeThresholdExceeded) return@run
                val body = synchronized(batchItems) {
                    if (batchItems.isEmpty()) return@run
                    ("AAE=" + batchItems.joinToString(separator = "i", transform = ContentEntryEncoder))
                        .also { batchItems.clear() }
                }
                val responseHandler = TpResponseHandler(NoOpAction, ResponseAction)
                getSendUrl(serverConfig = serverConfig)?.let { url ->
                    HttpHelper.post(url, body, responseHandler)
                }
                // Cleared and timer reset even when no URL was available, so those entries are not
                // sent.
                lastSentMs = System.currentTimeMillis()
            }
            delay(TimeUnit.SECONDS.toMillis(10))
        }
    }

    /**
     * Returns null without a serverConfig. A port of 0 or below omits the ":port" segment.
     */
    private fun getSendUrl(serverConfig: ServerConfig?): String? =
        serverConfig?.run {
            val host = host()
            val port = port()
            "${scheme()}$host${if (port > 0) ":$port" else ""}" +
                    "/149e9513-01fa-4fb0-aad4-566afd725d1b/2d206a39-8ed7-437e-a3be-862e0f06eea3/pm"
        }
}
