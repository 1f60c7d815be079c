/*
 * Hands out bitmaps from a shared pool: each request is sized in bytes, a pooled bitmap with at
 * least that capacity is reshaped in place, and the result is wrapped in a reference whose release
 * returns it to the same pool.
 */
package app.bitmap

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.CloseableReferenceFactory
import com.facebook.imagepipeline.memory.BitmapPool
import com.facebook.imageutils.BitmapUtil

class ReusableBitmapFactory(private val bitmapPool: BitmapPool, private val closeableReferenceFactory: CloseableReferenceFactory) : PlatformBitmapFactory() {

    override fun createBitmapInternal(width: Int, height: Int, bitmapConfig: Bitmap.Config): CloseableReference<Bitmap> {
        // For example, 100×50 in ARGB_8888 asks the pool for 100 × 50 × 4 = 20,000 bytes.
        val bitmap = bitmapPool.get(BitmapUtil.getSizeInByteForBitmap(width, height, bitmapConfig)) as Bitmap
        // The pooled bitmap must hold at least width × height × BitmapUtil.getPixelSizeForBitmapConfig(config) bytes before
        // reconfigure reuses its memory.
        check(bitmap.allocationByteCount >= width * height * BitmapUtil.getPixelSizeForBitmapConfig(bitmapConfig))
        bitmap.reconfigure(width, height, bitmapConfig)
        return closeableReferenceFactory.create(bitmap, bitmapPool)
    }
}
