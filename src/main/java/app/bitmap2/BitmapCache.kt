/*
 * Holds decoded bitmaps in an LRU cache keyed by string, where each entry carries its byte size,
 * so the limit given to the constructor is a byte budget rather than an entry count.
 */
package app.bitmap2

import android.graphics.Bitmap
import android.os.Build
import android.util.LruCache

class BitmapCache(cacheSize: Int) {
    private val lruCache =
        SizedLruCache(cacheSize)

    fun get(key: String): Bitmap? {
        return lruCache.get(key)?.bitmap
    }

    fun put(key: String, value: Bitmap) {
        // The size is computed once here and stored with the bitmap, so sizeOf returns the same
        // value for an entry for as long as it stays cached.
        val size = try {
            value.allocationByteCount
        } catch (e: Exception) {
            val bytesPerPixel = when {
                value.config == Bitmap.Config.ALPHA_8 -> 1
                value.config == Bitmap.Config.RGB_565 || value.config == Bitmap.Config.ARGB_4444 -> 2
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && value.config == Bitmap.Config.RGBA_F16 -> 8
                else -> 4
            }
            // This estimate is used only when allocationByteCount throws; for example, a 100x50
            // RGB_565 bitmap gives 100*50*2 = 10000 bytes.
            value.width * value.height * bytesPerPixel
        }
        lruCache.put(key, BitmapEntry(value, size))
    }

    class BitmapEntry(val bitmap: Bitmap, val size: Int)

    private class SizedLruCache(maxSize: Int): LruCache<String, BitmapEntry>(maxSize) {
        override fun sizeOf(
            key: String,
            value: BitmapEntry
        ): Int {
            return value.size
        }
    }
}
