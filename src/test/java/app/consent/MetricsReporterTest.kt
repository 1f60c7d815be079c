/*
 * Checks that MetricsReporter keeps only the events recorded between startSpan and endSpan of a
 * phase. It holds the batch while the retry policy's last send is recent, then uploads it to the
 * backend's pm route. A stepped dispatcher lets the test release each delay by hand and check
 * lastSentMs between steps.
 */
package app.consent

import backend.Backend
import backend.ProtectionRoutes
import java.net.URL
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ServerConfig
import shieldrules.HttpMethod

/** Spans of a phase are batched, held until the send interval has passed, then uploaded encoded to /pm. */
@RunWith(RobolectricTestRunner::class)
class MetricsReporterTest {
    /** Runs coroutines in place; each delay waits until [step] ends it. */
    @OptIn(InternalCoroutinesApi::class)
    private class SteppedDispatcher : CoroutineDispatcher(), Delay {
        /**
         * Suspended delays wait here in order, and none resumes until step takes the oldest.
         */
        private val delays = ArrayDeque<CancellableContinuation<Unit>>()

        /**
         * Running each block in place keeps the reporter's coroutine on the test thread up to its
         * next delay.
         */
        override fun dispatch(context: CoroutineContext, block: Runnable) = block.run()

        override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
            delays.add(continuation)
        }

        fun step() = delays.removeFirst().resume(Unit)
    }

    /**
     * Drops the field's leading marker character and XORs each remaining char code with 9.
     */
    private fun decoded(field: String) = field.drop(1).map { (it.code xor 9).toChar() }.joinToString("")

    @Test
    fun endedSpansAreHeldUntilTheIntervalAndThenUploadedEncoded() {
        FeatureFlag.PerformanceMetricsFlag.enabled = true
        EventConfig.sampling.value = 10000
        BatchIntervalConfig.interval.value = 60
        val dispatcher = SteppedDispatcher()
        // Setting lastSentMs to now makes the first interval check see a recent send, so nothing
        // is uploaded yet.
        val policy = RetryPolicy().apply { lastSentMs = System.currentTimeMillis() }
        val reporter = MetricsReporter(dispatcher, policy)
        Backend.start(JSONObject()).use { backend ->
            val url = URL(backend.url())
            reporter.serverConfig = ServerConfig(HttpMethod.POST, url.host, listOf("/"), "http://", url.port)
            MetricsReporter.startSpan(reporter, Phase.INTERROGATION)
            reporter.recordEvent(Phase.INTERROGATION, "load_webview_js")
            reporter.endSpan(Phase.INTERROGATION)
            // This event is recorded after endSpan, so it must not appear in the upload.
            reporter.recordEvent(Phase.INTERROGATION, "after the end")
            reporter.startFlushing()

            val held = policy.lastSentMs
            dispatcher.step()
            assertEquals(held, policy.lastSentMs)
            // Zeroing lastSentMs makes the interval look elapsed, so the next step sends and moves
            // lastSentMs forward.
            policy.lastSentMs = 0L
            dispatcher.step()
            assertTrue(policy.lastSentMs > held)

            val deadline = System.currentTimeMillis() + 5000
            while (backend.received().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
            val upload = backend.received().single()
            assertEquals(ProtectionRoutes.PREFIX + "pm", upload.path)
            val body = upload.body.readUtf8()
            assertTrue(body, body.startsWith("AAE="))
            // After the "AAE=" header, entries are separated by "i" and the fields inside an entry
            // by "w".
            val entries = body.removePrefix("AAE=").split("i").map { it.split("w") }
            assertEquals(listOf("load_webview_js", "end"), entries.map { decoded(it[1]) })
            // Field 0 is "1" in both entries, and field 2, once decoded, must parse to a number
            // that is not negative.
            assertEquals(listOf("1", "1"), entries.map { it[0] })
            assertTrue(entries.all { it[1][0] == '0' && it[2][0] == '1' && decoded(it[2]).toLong() >= 0 })
        }
        EventConfig.sampling.value = 0
    }
}
