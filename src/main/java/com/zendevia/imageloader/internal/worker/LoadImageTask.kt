package com.zendevia.imageloader.internal.worker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zendevia.imageloader.internal.TouchFileTask
import com.zendevia.imageloader.internal.UrlKeyGenerator
import com.zendevia.imageloader.internal.WorkDispatcher
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlin.math.roundToInt

internal class LoadImageTask(private val request: ImageRequest) : () -> Unit {
    /**
     * The basic principal is the following
     * 1. look into the memory cache, then into the disk cache
     * 2. if both fail, download the image from the remote url into the download directory and decode it
     * 3. store a downloaded image in the caches
     * 4. post the image, or null, to the main thread
     * */
    override fun invoke() {
        // Null or non-positive limits fall back to 256 by 455.
        val targetWidth = request.sizeLimit.maxWidth?.takeIf { it > 0 } ?: 256
        val targetHeight = request.sizeLimit.maxHeight?.takeIf { it > 0 } ?: 455
        var result : Bitmap? = null
        val url = request.url
        val repository = request.repository
        // The cache key is derived from the url
        val key = UrlKeyGenerator.keyFor(url)
        result = repository.imageCache.memoryCacheManager.get(key) ?: let {
            // This uses the same lock as disk writes and the expiry wipe, so a half-written file
            // is never decoded.
            synchronized(repository.imageCache.diskCacheManager) {
                File(repository.imageCache.diskCacheManager.directory, key.hashCode().toString())
                    .takeIf { f -> f.exists() }?.let {
                        BitmapFactory.decodeFile(it.path)
                    }
            }
        }

        if (result == null) {
            // The url was not cached before so we need to download
            val directory = File(repository.downloader.directory)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            // The raw download is named by the key itself, not by its hash.
            val file = File(directory, UrlKeyGenerator.keyFor(url))
            result = try {
                val connection = URL(url).openConnection()
                connection.connect()
                val inputStream = connection.getInputStream()
                FileOutputStream(file).use { output ->
                    inputStream.use { output.write(it.readBytes()) }
                }
                val options: BitmapFactory.Options = BitmapFactory.Options()
                // First decode with inJustDecodeBounds=true to check dimensions
                options.inJustDecodeBounds = true
                // This call returns no bitmap; it only fills outWidth and outHeight.
                BitmapFactory.decodeFile(file.path, options)
                // Decode bitmap with inSampleSize set
                options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight)
                options.inJustDecodeBounds = false

               BitmapFactory.decodeFile(file.path, options).also {
                   WorkDispatcher.executeInBackground(TouchFileTask(file))
               }
            } catch (e: Exception) {
                // Any network, file or decode error ends here as null, and the null is still
                // delivered.
                null
            }
            // Only successful loads reach the caches.
            result?.let { repository.imageCache.storeBitmap(key, it) }
        }
        request.bitmap = result
        WorkDispatcher.postToMain(DeliverResultTask(request))
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height: Int, width: Int) = options.outHeight to options.outWidth
        var inSampleSize = 1

        // Images within both limits decode at full size.
        if (height > reqHeight || width > reqWidth) {
            // For example, 1024x2048 against 256x455 gives ratios 4 and 5, so 4 is used. A ratio
            // under 0.5 rounds to 0, which the decoder treats as 1.
            val heightRatio = (height.toFloat() / reqHeight.toFloat()).roundToInt()
            val widthRatio = (width.toFloat() / reqWidth.toFloat()).roundToInt()
            // Choose the smaller ratio as inSampleSize value
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        return inSampleSize
    }
}
