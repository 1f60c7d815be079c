/*
 * Checks that ReusableBitmapFactory hands out bitmap references of the requested width and height.
 * The factory is backed by a Fresco bitmap pool with default settings and by a reference factory
 * whose leak tracker does nothing.
 */
package app.bitmap

import android.graphics.Bitmap
import com.facebook.imagepipeline.core.CloseableReferenceFactory
import com.facebook.imagepipeline.debug.NoOpCloseableReferenceLeakTracker
import com.facebook.imagepipeline.memory.PoolConfig
import com.facebook.imagepipeline.memory.PoolFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReusableBitmapFactoryTest {
    @Test
    fun createsBitmapsOfTheAskedSizeFromThePool() {
        val pool = PoolFactory(PoolConfig.newBuilder().build()).bitmapPool
        val factory = ReusableBitmapFactory(pool, CloseableReferenceFactory(NoOpCloseableReferenceLeakTracker()))
        val ref = factory.createBitmap(8, 4, Bitmap.Config.ARGB_8888)
        assertEquals(8, ref.get().width)
        assertEquals(4, ref.get().height)
        // Closing the reference releases the bitmap instead of leaving it held.
        ref.close()
    }
}
