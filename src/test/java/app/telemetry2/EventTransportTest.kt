/*
 * Covers how events are sent and buffered, using a plain Application so the client does not start
 * alongside the test. The first test sets a client config in mode 3 and checks that EventTracker
 * sends an event as a GET request. The query holds the compressed payload, the mobile UID and a
 * SHA-1 signature. The second test fills EventsBuffer past MAX_SIZE to see which events it drops.
 */
package app.telemetry2

import app.telemetryapi.ClientConfig
import backend.Backend
import java.security.MessageDigest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MainApplication would start the client beside the test
class EventTransportTest {
    @Test
    fun nativeAppModeSendsTheEncryptedPayloadAsSignedQueryParameters() {
        Backend.start(JSONObject()).use { backend ->
            synchronized(SdkCore.INSTANCE) { SdkCore.INSTANCE.clientConfig = ClientConfig("site-1", "uid-1").apply { setMode(3) } }
            val event = JSONObject().put("type", "app/x").put("data", JSONObject().put("k", "v"))
            // sendEvent returns true before the backend has the request, so the loop below waits
            // up to 10 s for it to arrive.
            assertTrue(EventTracker().sendEvent(backend.url() + "/mob/v3/events", event))
            val deadline = System.currentTimeMillis() + 10_000
            while (backend.received().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)

            val request = backend.received().single()
            val url = request.requestUrl!!
            assertEquals("GET", request.method)
            assertEquals("site-1", request.getHeader("x-forter-siteid"))
            assertEquals("enc", url.queryParameter("type"))
            assertEquals("uid-1", url.queryParameter("mobileUID"))
            val data = url.queryParameter("data")!!
            // The data parameter decompresses back to the event's exact JSON text.
            assertEquals(event.toString(), StringCompressor.decompress(data))
            // The signature is the lowercase hex SHA-1 of the site id followed by the data length;
            // for example, a 40-character data value hashes "site-140".
            val sha1 = MessageDigest.getInstance("SHA-1").digest("site-1${data.length}".toByteArray())
            assertEquals(sha1.joinToString("") { "%02x".format(it) }, url.queryParameter("signature"))
        }
    }

    @Test
    fun aFullBufferDropsExpiredEventsFirstThenTheOldest() {
        val now = System.currentTimeMillis()
        val buffer = EventsBuffer()
        // One fresh event first, then three already past EXPIRY_MS, then fresh events up to
        // MAX_SIZE in all; the add after them overflows.
        val oldest = DisplayEvent(now)
        buffer.add(oldest)
        repeat(3) { buffer.add(DisplayEvent(now - EventsBuffer.EXPIRY_MS - 1)) }
        repeat(EventsBuffer.MAX_SIZE - 4) { buffer.add(DisplayEvent(now)) }
        buffer.add(DisplayEvent(now))
        val kept = buffer.drain()
        // MAX_SIZE + 1 adds minus the three expired events leaves MAX_SIZE − 2, and the first
        // fresh event survives because expired ones go first.
        assertEquals(EventsBuffer.MAX_SIZE - 2, kept.size)
        assertTrue(kept.none { EventsBuffer.isExpired(it) })
        assertTrue(kept.first() === oldest)

        // Refilling gives MAX_SIZE − 2 + 3 = MAX_SIZE + 1 with nothing expired, so the oldest
        // event is the one dropped.
        kept.forEach { buffer.add(it) }
        repeat(3) { buffer.add(DisplayEvent(now)) }
        assertEquals(EventsBuffer.MAX_SIZE, buffer.size())
        assertTrue(buffer.drain().none { it === oldest })
    }
}
