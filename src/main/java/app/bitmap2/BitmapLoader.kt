/*
 * Fetches an image URL over HTTP with OkHttp, decodes it and keeps it in a BitmapCache sized from
 * the device's memory class, reporting the outcome through callbacks. Network and decoding run on
 * the IO dispatcher, while every callback is switched to the Main dispatcher. A cache hit skips
 * the network entirely.
 */
package app.bitmap2

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.network.HttpError
import java.io.IOException
import java.util.concurrent.CancellationException
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapLoader(context: Context) : BitmapSource {
    private val cache = BitmapCache(getCacheSize(context))
    private val client = OkHttpClient()

    /**
     * Cancellation and any exception other than IOException reach neither callback.
     */
    override suspend fun load(imageUrl: String, onSuccess: suspend (Bitmap) -> Unit, onError: suspend (Any) -> Unit): Unit = withContext(Dispatchers.IO) {
        val cached = cache.get(imageUrl)
        if(cached != null) {
            withContext(Dispatchers.Main) { onSuccess(cached) }
            return@withContext
        }
        val request = Request.Builder().url(imageUrl).get().build()
        val call = client.newCall(request)
        try {
            val response = call.execute()
            if (response.isSuccessful) {
                // A missing body becomes an empty array, which cannot be decoded, so
                // decodeByteArray returns null and the caller gets onError instead of a crash.
                val body = response.body?.bytes() ?: byteArrayOf()
                val bitmap = BitmapFactory.decodeByteArray(body, 0, body.size)
                if (bitmap == null) {
                    withContext(Dispatchers.Main) { onError(IOException("Response body is not a decodable image")) }
                } else {
                    // Only bitmaps that decoded successfully are cached, keyed by the exact URL
                    // string.
                    cache.put(imageUrl, bitmap)
                    withContext(Dispatchers.Main) { onSuccess(bitmap) }
                }
            } else {
                withContext(Dispatchers.Main) { onError(HttpError(response.code, response.message, null)) }
            }
            response.body?.close()
        } catch (e: CancellationException) {
            // Cancellation aborts the in-flight HTTP request instead of letting it finish in the
            // background.
            call.cancel()
        } catch (e: IOException) {
            withContext(Dispatchers.Main) { onError(e) }
        }
    }

    companion object {
        /**
         * Budgets a share of the app's heap class in bytes. For example, memoryClass 256 with
         * ratio 0.2 gives 0.2*256*1024*1024 = 53687091. Low-RAM devices use 0.15, and large-heap
         * apps use largeMemoryClass instead.
         */
        private fun getCacheSize(context: Context): Int {
            return try {
                var cacheRatio = 0.2
                val activityManager = context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                if (activityManager.isLowRamDevice)
                    cacheRatio = 0.15
                val appInfo = context.applicationInfo
                val cacheSize = if (appInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP != 0) {
                    cacheRatio * activityManager.largeMemoryClass
                } else {
                    cacheRatio * activityManager.memoryClass
                } * 1024 * 1024
                cacheSize.toInt()
            } catch (e: Exception) {
                // Fallback of about 51 MB
                53687091
            }
        }
    }
}
