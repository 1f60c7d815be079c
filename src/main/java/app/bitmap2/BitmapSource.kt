/*
 * Abstracts loading a bitmap by URL with suspending success and error callbacks.
 */
package app.bitmap2

import android.graphics.Bitmap

interface BitmapSource {
    suspend fun load(imageUrl: String, onSuccess: suspend (Bitmap) -> Unit, onError: suspend (Any) -> Unit)
}
