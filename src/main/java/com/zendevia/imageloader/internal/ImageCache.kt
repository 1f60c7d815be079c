package com.zendevia.imageloader.internal

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Caches the loaded images in memory and on disk.
 */
internal class ImageCache(
    val memoryCacheManager: MemoryCacheManager,
    val diskCacheManager: DiskCacheManager
) {

    /**
     * The memory cache is written outside the lock; only the disk file is guarded.
     */
    fun storeBitmap(key: String, bitmap: Bitmap){
        //always store the data on the in memory cache
        memoryCacheManager.put(key, bitmap)
        synchronized(diskCacheManager){
             // The file is named by the key's hash code, as LoadImageTask looks it up, so keys
             // with equal hashes share one file.
             val targetFile = File(diskCacheManager.directory, key.hashCode().toString()).let {file ->
                if(file.exists()) file else {
                    try {
                        file.createNewFile()
                        if(file.exists()) file else null
                    } catch (e: IOException) {
                        null
                    }
                }
            }

            val bos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
            val bitmapData = bos.toByteArray()
            // If the file could not be created, only the memory copy remains; a failed write
            // removes the partial file.
            targetFile?.let {  FileOutputStream(it).use { fos -> try {
                fos.write(bitmapData)
                fos.flush()
                fos.close()
            }catch (e: IOException) { it.delete() } } }
        }
    }
}
