/*
 * Builds a MainActivity under Robolectric, creates an RCTVideo view through its UI manager, and
 * records the events sent to JavaScript while a local backend serves the media. A generated 300 ms
 * WAV should produce a load event with a 0.3 duration and an end event, requested at its exact
 * path. A missing file should give an error event naming BAD_HTTP_STATUS.
 */
package video.player

import android.os.Looper
import backend.Backend
import com.evtelio.MainActivity
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactContext
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.time.Duration
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class VideoPackageTest {
    /** A WAV file of [ms] milliseconds of 8 kHz 16-bit mono silence. */
    private fun wav(ms: Int): ByteArray {
        // Sample bytes are rate × 2 bytes × seconds, so 300 ms gives 8000 × 2 × 300 / 1000 = 4800.
        val data = 8000 * 2 * ms / 1000
        val out = ByteArrayOutputStream()
        fun i32(v: Int) = repeat(4) { out.write(v shr (8 * it) and 0xff) }
        fun i16(v: Int) = repeat(2) { out.write(v shr (8 * it) and 0xff) }
        // The RIFF size counts all bytes after its own field: 4 for WAVE, 24 for the fmt chunk and
        // 8 for the data header, which makes 36, plus the samples.
        out.write("RIFF".toByteArray()); i32(36 + data); out.write("WAVEfmt ".toByteArray())
        // Written little-endian by the helpers above: chunk size 16, PCM format 1, one channel,
        // 8000 Hz, byte rate 16000, block align 2 and 16 bits per sample.
        i32(16); i16(1); i16(1); i32(8000); i32(16000); i16(2); i16(16)
        out.write("data".toByteArray()); i32(data); out.write(ByteArray(data))
        return out.toByteArray()
    }

    private fun src(uri: String) = JavaOnlyMap().apply { putMap("src", JavaOnlyMap().apply { putString("uri", uri) }) }

    private fun events(): MutableList<String> {
        val events = Collections.synchronizedList(ArrayList<String>())
        // Each receiveEvent call is kept as its second and third arguments joined by a space, and
        // the tests match these by event-name prefix. The list is synchronized because the sink
        // and the polling loop share it.
        ReactContext.setJSCallSink { _, method, args -> if (method == "receiveEvent") events.add("${args[1]} ${args[2]}") }
        return events
    }

    private fun waitFor(events: List<String>, prefix: String) {
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 s, advancing the paused main looper 20 ms per round so that posted
        // work runs. On timeout it simply returns, and the assertions below then fail.
        while (events.none { it.startsWith(prefix) } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    @Test
    fun playsAVideoFromTheBackend() {
        val media = JSONObject().put("clip.wav", Base64.getEncoder().encodeToString(wav(300)))
        Backend.start(JSONObject().put("media", media)).use { backend ->
            val events = events()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val ui = activity.reactInstanceManager.uiManager
            ui.createView(7, "RCTVideo", src(backend.url() + "/media/clip.wav"))
            waitFor(events, "onVideoEnd")
            assertTrue(events.toString(), events.any { it.startsWith("onVideoLoad") && it.contains("0.3") })
            assertTrue(events.toString(), events.any { it.startsWith("onVideoEnd") })
            assertEquals("/media/clip.wav", backend.received().first().path)
            ui.dropView(7)
        }
    }

    @Test
    fun reportsAMissingVideoAsAnError() {
        Backend.start(JSONObject()).use { backend ->
            val events = events()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            activity.reactInstanceManager.uiManager
                .createView(9, "RCTVideo", src(backend.url() + "/media/none.mp4"))
            waitFor(events, "onVideoError")
            assertTrue(events.toString(), events.any { it.startsWith("onVideoError") && it.contains("BAD_HTTP_STATUS") })
        }
    }
}
