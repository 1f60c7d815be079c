package app.bitmap

import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.CloseableReferenceFactory
import com.facebook.imagepipeline.memory.PoolFactory
import com.facebook.imagepipeline.platform.PlatformDecoder

object ReusableBitmapFactories {
    @JvmStatic
    fun createFactory(poolFactory: PoolFactory, platformDecoder: PlatformDecoder, closeableReferenceFactory: CloseableReferenceFactory): PlatformBitmapFactory {
        // Each call takes a pool from poolFactory.bitmapPool and hands it to a new factory.
        val bitmapPool = poolFactory.bitmapPool
        return ReusableBitmapFactory(bitmapPool, closeableReferenceFactory)
    }
}
