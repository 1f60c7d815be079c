/*
 * Checks two ImageLoader implementations against images served by a local test backend: the loader
 * built by FireworkImageLoaderFactory and GlideImageLoader. Each test encodes a blank PNG and
 * starts the backend with it under an "images" map. It then calls load, which waits until the
 * config's completion or failure callback has run. The first test also counts the requests the
 * backend received, to show that a second load comes from the cache, and checks the error drawable
 * for a missing image. System properties persist across tests in one JVM, so tearDown clears the
 * base URL property after each test.
 */
package com.zendevia.imageloading

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.zendevia.imageloading.firework.FireworkImageLoaderFactory
import com.zendevia.imageloading.glide.internal.GlideImageLoader
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageLoadingTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Builds a PNG of the given size and returns it Base64-encoded. A fresh TYPE_INT_RGB image is
     * all zero pixels, so only the dimensions carry meaning. The test reads them back from the
     * decoded bitmap: png(4, 6) comes back as width 4 and height 6.
     */
    private fun png(width: Int, height: Int): String {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    /** Loads [url] into a new view; the outcome ("done" or "failed") once the loader reports it. */
    private fun load(loader: ImageLoader, url: String, view: ImageView): String {
        // Set from the loader's callbacks and polled by idleUntil. The error drawable is set here
        // so a failed load leaves a resource id the tests can check.
        var outcome: String? = null
        val config = ImageLoaderConfig.Builder().error(android.R.drawable.ic_delete)
            .onLoadCompleted { outcome = "done" }.onLoadFailed { outcome = "failed" }.build()
        loader.load(url, view, config)
        idleUntil { outcome != null }
        return outcome!!
    }

    @Test
    fun sdkLoaderShowsBackendImagesAndCachesThem() {
        startSdk(JSONObject().put("images", JSONObject().put("poster.png", png(4, 6)))).use { backend ->
            val context = RuntimeEnvironment.getApplication()
            val loader = FireworkImageLoaderFactory.createInstance(context)
            val view = ImageView(context)
            assertEquals("done", load(loader, "${backend.url()}/images/poster.png", view))
            val bitmap = (view.drawable as BitmapDrawable).bitmap
            assertEquals(4 to 6, bitmap.width to bitmap.height)

            // A second view gets the same image from the cache, with no new download.
            val downloads = backend.received().count { it.path == "/images/poster.png" }
            assertEquals("done", load(loader, "${backend.url()}/images/poster.png", ImageView(context)))
            // The count is the same before and after the second load, so that load sent no request
            // for this path to the backend.
            assertEquals(downloads, backend.received().count { it.path == "/images/poster.png" })

            // A missing image reports the failure and shows the error drawable.
            val missing = ImageView(context)
            assertEquals("failed", load(loader, "${backend.url()}/images/none.png", missing))
            // Robolectric's drawable shadow records the resource the drawable was created from,
            // and it must match the error(...) resource set in load.
            assertEquals(android.R.drawable.ic_delete, shadowOf(missing.drawable).createdFromResId)
        }
    }

    @Test
    fun glideLoaderShowsBackendImages() {
        startSdk(JSONObject().put("images", JSONObject().put("logo.png", png(8, 8)))).use { backend ->
            val context = RuntimeEnvironment.getApplication()
            val loader: ImageLoader = GlideImageLoader(context)
            // Glide waits for the view's size.
            val view = ImageView(context).apply { layout(0, 0, 8, 8) }
            assertEquals("done", load(loader, "${backend.url()}/images/logo.png", view))
            // The failing load also gets a laid-out view, so the failure callback arrives and
            // load's wait can end.
            assertEquals("failed", load(loader, "${backend.url()}/images/none.png", ImageView(context).apply { layout(0, 0, 8, 8) }))
        }
    }
}
