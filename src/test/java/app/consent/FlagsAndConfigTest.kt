/*
 * Exercises how the server's config payload is applied. ConfigDecodeCoroutine decodes it, sets
 * feature flags and int configs, records a status in ProcNetEntry.configStatus, and keeps the
 * payload so that FlagsLoader can restore it at the next start. Broken payloads leave settings as
 * they were, and ProcNetEntry.init fetches the config from the backend itself.
 */
package app.consent

import android.content.Context
import backend.Backend
import backend.ProtectionRoutes
import java.net.URL
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ServerConfig
import shieldrules.HttpMethod

/** The server's config payload: decoded, put in force, kept for the next start, and its error branches. */
@RunWith(RobolectricTestRunner::class)
class FlagsAndConfigTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Flags and configs are process-wide objects, so they are reset before each test in case an
     * earlier test changed them.
     */
    @Before
    fun defaults() {
        FeatureFlag.PerformanceMetricsFlag.enabled = false
        EventConfig.sampling.value = 0
        BatchSizeConfig.threshold.value = 5
        ProcNetEntry.configStatus = ""
    }

    private fun payload(json: String): String {
        val bytes = ByteArrayOutputStream()
        // The payload is JSON encoded to base64, gzipped, then encoded to base64 again, so the
        // decoder has to undo these layers in reverse order.
        GZIPOutputStream(bytes).use { it.write(Base64.getEncoder().encode(json.toByteArray())) }
        return Base64.getEncoder().encodeToString(bytes.toByteArray())
    }

    private fun decode(encoded: String) = runBlocking {
        ConfigDecodeCoroutine(encoded, context).invoke(CoroutineScope(coroutineContext))
    }

    @Test
    fun aConfigIsPutInForceAndRestoredAtTheNextStart() {
        decode(payload("""{"flags": {"performanceMetrics": true}, "intConfigs": {"sampling": 10000}}"""))

        assertEquals("01e", ProcNetEntry.configStatus)
        assertTrue(FeatureFlag.PerformanceMetricsFlag.enabled)
        assertEquals(10000, EventConfig.sampling.get())
        // batchSize is not in the payload, so the threshold keeps the default of 5 set in
        // defaults.
        assertEquals(5, BatchSizeConfig.threshold.get())

        // Resetting to defaults first shows that FlagsLoader restores the values from storage and
        // not from memory.
        defaults()
        FlagsLoader(context).load()
        assertTrue(FeatureFlag.PerformanceMetricsFlag.enabled)
        assertEquals(10000, EventConfig.sampling.get())
        assertEquals("01", ProcNetEntry.hashValue)
    }

    @Test
    fun aBrokenPayloadChangesNothingAndRecordsWhy() {
        decode(payload("""{"flags": {"performanceMetrics": tru"""))
        assertEquals("01s", ProcNetEntry.configStatus)

        // Base64 of plain JSON, without the gzip layer, is a different failure and is recorded
        // with a different status.
        decode(Base64.getEncoder().encodeToString("""{"flags": {"performanceMetrics": true}}""".toByteArray()))
        assertEquals("01o", ProcNetEntry.configStatus)

        ProcNetEntry.configStatus = ""
        // Input that is not base64 at all leaves the status empty, and the flag stays false
        // because no earlier attempt applied it.
        decode("%% not base64 %%")
        assertEquals("", ProcNetEntry.configStatus)
        assertFalse(FeatureFlag.PerformanceMetricsFlag.enabled)
    }

    @Test
    fun theStartFetchesTheServersConfigOnceItsIntervalHasPassed() {
        val data = JSONObject("""{"protection": {"config": {"flags": {"performanceMetrics": true}, "intConfigs": {"batchSize": 7}}}}""")
        Backend.start(data).use { backend ->
            val url = URL(backend.url())
            // This global is set to 1 for this test and put back to 0 at the end.
            MetricsConfig.value = 1
            ProcNetEntry.serverConfig = ServerConfig(HttpMethod.POST, url.host, listOf("/"), "http://", url.port)
            ProcNetEntry.init(context)

            val deadline = System.currentTimeMillis() + 5000
            // The fetch runs in the background, so the test polls for up to five seconds until
            // batchSize 7 arrives.
            while (BatchSizeConfig.threshold.get() != 7 && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertEquals(7, BatchSizeConfig.threshold.get())
            assertTrue(FeatureFlag.PerformanceMetricsFlag.enabled)
            assertEquals(ProtectionRoutes.PREFIX + "mfc", backend.received().first().path)
        }
        EventConfig.sampling.value = 0
        MetricsConfig.value = 0
    }
}
