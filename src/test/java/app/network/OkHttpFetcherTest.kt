/*
 * Checks the Glide data fetcher built on OkHttp against a local backend that serves base64-encoded
 * media. A file that is present arrives as its decoded bytes, and a missing one fails with an
 * HttpException that carries the 404 status. The fetch helper turns the callback API into a
 * blocking call that returns either the body text or the exception.
 */
package app.network

import backend.Backend
import com.bumptech.glide.Priority
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream
import java.util.Base64
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class OkHttpFetcherTest {
    /**
     * Blocks for up to ten seconds on a future that either callback completes. On success it holds
     * the body read to a string, and on failure the exception object itself, so callers tell the
     * two outcomes apart by type. cleanup runs once get returns.
     */
    private fun fetch(url: String): Any? {
        val result = CompletableFuture<Any?>()
        val fetcher = OkHttpFetcher(OkHttpClient(), GlideUrl(url))
        fetcher.loadData(Priority.NORMAL, object : DataFetcher.DataCallback<Any?> {
            // The stream is read to the end inside the callback, before cleanup runs on the
            // fetcher.
            override fun onDataReady(data: Any?) { result.complete((data as InputStream).readBytes().decodeToString()) }
            override fun onLoadFailed(e: Exception) { result.complete(e) }
        })
        return result.get(10, TimeUnit.SECONDS).also { fetcher.cleanup() }
    }

    @Test
    fun streamsTheBodyOrFailsWithTheHttpStatus() {
        // The backend config maps file names under media to base64 text, so the fetched body
        // should be the decoded bytes.
        val media = JSONObject().put("a.txt", Base64.getEncoder().encodeToString("image bytes".toByteArray()))
        Backend.start(JSONObject().put("media", media)).use { backend ->
            assertEquals("image bytes", fetch(backend.url() + "/media/a.txt"))
            assertEquals(404, (fetch(backend.url() + "/media/b.txt") as HttpException).statusCode)
        }
    }
}
