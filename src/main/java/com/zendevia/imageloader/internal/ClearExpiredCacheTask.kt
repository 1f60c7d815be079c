/*
 * Empties the disk image cache when the controller's cache window has expired, then renews the
 * window.
 */
package com.zendevia.imageloader.internal

import java.io.File

internal class ClearExpiredCacheTask(private val controller: CacheController) : () -> Unit {

    override fun invoke() {
        if (controller.cacheWindow.isCacheWindowExpired()) {
            val diskCache = controller.repository.imageCache.diskCacheManager
            // This is the same lock that storeBitmap and LoadImageTask take, so the wipe never
            // interleaves with disk reads or writes.
            synchronized(diskCache) {
                // wipe the disk cache directory and recreate it empty
                val directory = File(diskCache.directory)
                if (directory.exists()) {
                    directory.deleteRecursively()
                    directory.mkdirs()
                }
            }
            controller.cacheWindow.updateCacheWindow()
        }
    }
}
