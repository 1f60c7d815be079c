package com.zendevia.imageloader.internal

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import java.io.File
import java.security.MessageDigest

/** The in-memory cache: at most [maxEntries] bitmaps, least recently used dropped first. */
internal class MemoryCacheManager(maxEntries: Int) {
    private val cache = LruCache<String, Bitmap>(maxEntries)

    fun get(key: String): Bitmap? = cache.get(key)

    fun put(key: String, bitmap: Bitmap) {
        cache.put(key, bitmap)
    }
}

/** Where decoded images are kept on disk (the app's cache folder). */
internal class DiskCacheManager(context: Context) {
    val directory: String = File(context.cacheDir, "fw_image_cache").apply { mkdirs() }.path
}

/** Where raw downloads land before they are decoded. */
internal class BitmapDownloader(context: Context) {
    val directory: String = File(context.cacheDir, "fw_image_downloads").path
}

/** The caches and the downloader a load goes through. */
internal class BitmapRepository(lruCacheManager: ImageCache, bitmapDownloader: BitmapDownloader) {
    val imageCache = lruCacheManager
    val downloader = bitmapDownloader
}

/** Marks a file as just used (its modification time). */
internal class TouchFileTask(private val file: File) : () -> Unit {
    override fun invoke() {
        file.setLastModified(System.currentTimeMillis())
    }
}

internal object UrlKeyGenerator {
    /** A file-name-safe key for [url]: its SHA-256, in hex. */
    fun keyFor(url: String): String =
        MessageDigest.getInstance("SHA-256").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
}

internal fun interface ResultListener {
    fun onResult(bitmap: Bitmap?)
}
