/*
 * Checks BitmapLoader against a local Backend that serves base64 media. The first load decodes a
 * PNG fetched over the network, a second load of the same URL returns the same bitmap without
 * another request, and a missing file yields an HttpError with code 404. It also checks that
 * BitmapCache evicts the first entry put once its byte budget is exceeded.
 */
package app.bitmap2

import android.graphics.Bitmap
import android.os.Looper
import app.network.HttpError
import backend.Backend
import java.io.ByteArrayOutputStream
import java.util.Base64
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BitmapLoaderTest {
    /** Runs a load off the main thread while the main looper takes its callbacks. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun load(loader: BitmapLoader, url: String): Any? {
        var outcome: Any? = null
        // The success and failure callbacks write to the same slot, so the value returned is
        // whichever one ran.
        val job = GlobalScope.async(Dispatchers.IO) { loader.load(url, { outcome = it }, { outcome = it }) }
        while (!job.isCompleted) {
            // Callbacks posted to the main looper only run when the test drains it, so this idles
            // the looper until the IO job finishes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return outcome
    }

    @Test
    fun loadsOnceThenServesFromTheCacheAndReportsHttpErrors() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val media = JSONObject().put("a.png", Base64.getEncoder().encodeToString(png))
        Backend.start(JSONObject().put("media", media)).use { backend ->
            val loader = BitmapLoader(RuntimeEnvironment.getApplication())
            val first = load(loader, backend.url() + "/media/a.png") as Bitmap
            assertEquals(3, first.width)
            assertEquals(first, load(loader, backend.url() + "/media/a.png"))
            assertEquals(1, backend.received().size)
            assertEquals(404, (load(loader, backend.url() + "/media/b.png") as HttpError).code)
        }
    }

    @Test
    fun cacheEvictsPastItsByteBudget() {
        // The budget fits two 10x10 ARGB_8888 bitmaps at 4 bytes per pixel, 800 bytes in all.
        // Putting a third bitmap of 400 bytes pushes out "a", while "c" stays.
        val cache = BitmapCache(2 * 10 * 10 * 4)
        for (key in listOf("a", "b", "c")) cache.put(key, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
        assertEquals(null, cache.get("a"))
        assertEquals(10, cache.get("c")!!.width)
    }
}
