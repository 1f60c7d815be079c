/*
 * Hands out HttpConnector values built from a running call count, a minimum interval and a window.
 * The count restarts once it passes maxSpans.
 */
package app.consent

import kotlinx.coroutines.Dispatchers
import logging.EventLogger

class SpanSampler(
    private val windowMs: Long = 5_000L,
    private var minIntervalMs: Long = 20_000L,
    private val maxSpans: Int = 5
) : SamplerBase() {

    fun nextSpan(): HttpConnector {
        // Starting from 0 with maxSpans 5, successive calls yield counts 1 through 6. The next
        // call sees 6, resets to 0, and yields 1.
        if (count > maxSpans) {
            EventLogger.log(16, 3002, "")
            resetCount()
        }

        // The increment is the left operand, so it runs on every call whether or not the flag is
        // enabled.
        if (++count > 1 && FeatureFlag.PerformanceMetricsFlag.enabled) {
            val reporter = MetricsReporter.instance ?: run {
                MetricsReporter(Dispatchers.IO, RetryPolicy()).also { MetricsReporter.instance = it }
            }
            val filtered = reporter.activeSpans.filterKeys { phase -> phase == Phase.INTERROGATION }
            // Each interrogation entry's metadata is read; the values are not used further.
            for (entry in filtered.entries) {
                entry.value?.metadata
            }
        }

        // Intervals below 10000 are raised to it and stored back. For example, 5000 becomes 10000
        // for this call and all later ones.
        minIntervalMs = minIntervalMs.takeIf { it >= 10_000L } ?: 10_000L

        // The connector receives the count after this call's increment.
        val result = HttpConnector(count, minIntervalMs, windowMs)

        EventLogger.log(16, 3000, result.toString())
        return result
    }

    fun resetCount() {
        EventLogger.log(16, 3001, "")
        count = 0
    }
}
