/*
 * Lazily creates one shared image pipeline and hands out loaders built on it. Each create call
 * builds a new CacheController and a new ImageWorkerPool. Both use the same cached
 * BitmapRepository, which pairs a downloader with an ImageCache over memory and disk caches. Every
 * cached part is stored in a volatile field and returned from it without locking once set.
 * Construction happens under this object's lock.
 */
package com.zendevia.imageloader

import android.content.Context
import com.zendevia.imageloader.internal.BitmapDownloader
import com.zendevia.imageloader.internal.BitmapRepository
import com.zendevia.imageloader.internal.CacheController
import com.zendevia.imageloader.internal.DiskCacheManager
import com.zendevia.imageloader.internal.ImageCache
import com.zendevia.imageloader.internal.MemoryCacheManager
import com.zendevia.imageloader.internal.worker.ImageWorkerPool
import com.zendevia.storage.CacheWindowManager

object FwImageLoaderFactory {

    @Volatile
    private var bitmapDownloader: BitmapDownloader? = null

    @Volatile
    private var bitmapRepository: BitmapRepository? = null

    @Volatile
    private var diskCacheManager: DiskCacheManager? = null

    @Volatile
    private var lruCacheManager: ImageCache? = null

    @Volatile
    private var memoryCacheManager: MemoryCacheManager? = null

    private fun createBitmapDownloader(context: Context): BitmapDownloader {
        // The downloader is built from the context of the first call. Later calls with other
        // contexts reuse it.
        return bitmapDownloader ?: synchronized(this) {
            BitmapDownloader(context).apply { bitmapDownloader = this }
        }
    }

    private fun createBitmapRepository(context: Context): BitmapRepository {
        // Building the repository calls the other create methods, which lock this same monitor
        // again. JVM monitors are reentrant, so this nesting does not deadlock.
        return bitmapRepository ?: synchronized(this) {
            BitmapRepository(
                lruCacheManager = createLruCacheManager(context),
                bitmapDownloader = createBitmapDownloader(context),
            ).apply { bitmapRepository = this }
        }
    }

    private fun createDiskCacheManager(context: Context): DiskCacheManager {
        return diskCacheManager ?: synchronized(this) {
            DiskCacheManager(context).apply {
                diskCacheManager = this
            }
        }
    }

    private fun createImageLoader(
        context: Context,
        cacheWindowManager: CacheWindowManager,
    ): FwImageLoader {
        // A new controller is made on every create. The repository passed here and the one inside
        // the worker pool are the same cached instance.
        return CacheController(
            bitmapRepository = createBitmapRepository(context),
            cacheWindowManager = cacheWindowManager,
            imageWorkerPool = createImageWorkerPool(context)
        )
    }

    private fun createImageWorkerPool(context: Context): ImageWorkerPool {
        // The pool itself is not cached, so each loader gets its own.
        return ImageWorkerPool(fetchImageOperation = createBitmapRepository(context))
    }

    private fun createLruCacheManager(context: Context): ImageCache {
        return lruCacheManager ?: synchronized(this) {
            ImageCache(
                memoryCacheManager = createMemoryCacheManager(),
                diskCacheManager = createDiskCacheManager(context)
            ).apply {
                lruCacheManager = this
            }
        }
    }

    private fun createMemoryCacheManager(): MemoryCacheManager {
        return memoryCacheManager ?: synchronized(this) {
            // The memory cache needs no context and is shared by every loader, regardless of which
            // context created it.
            MemoryCacheManager(500).apply {
                memoryCacheManager = this
            }
        }
    }

    fun create(context: Context, cacheWindowManager: CacheWindowManager): FwImageLoader {
        return createImageLoader(context, cacheWindowManager)
    }

}
