package com.zendevia.imageloader.internal.worker

import android.graphics.Bitmap
import com.zendevia.imageloader.internal.BitmapRepository
import com.zendevia.imageloader.internal.ResultListener
import com.zendevia.imageloader.internal.WorkDispatcher
import java.util.concurrent.Future

/** The largest size (pixels) an image is decoded at; null or 0 means the default. */
internal data class SizeLimit(val maxWidth: Int?, val maxHeight: Int?)

/** One URL's load, shared by every view that asked for it meanwhile; keyed listeners by asker. */
internal class ImageRequest(val url: String, val sizeLimit: SizeLimit, val repository: BitmapRepository) {
    val listeners: MutableMap<Any, ResultListener> = LinkedHashMap()

    @Volatile
    var future: Future<*>? = null

    @Volatile
    var bitmap: Bitmap? = null
}

/**
 * Runs the loads on the dispatcher's pool: a URL already loading gets one more listener instead of a
 * second download. Called on the main thread, where results are delivered too.
 */
internal class ImageWorkerPool(private val fetchImageOperation: BitmapRepository) {
    private val pending = HashMap<String, ImageRequest>()

    fun request(url: String, sizeLimit: SizeLimit, owner: Any, listener: ResultListener) {
        val request = pending[url] ?: ImageRequest(url, sizeLimit, fetchImageOperation).also { request ->
            pending[url] = request
            request.listeners[this] = ResultListener { pending.remove(url) }
            request.future = WorkDispatcher.submitToPool(LoadImageTask(request))
        }
        request.listeners[owner] = listener
    }

    /** Drops [owner]'s listener; a load nobody waits for any more is cancelled. */
    fun cancel(owner: Any) {
        val iterator = pending.values.iterator()
        while (iterator.hasNext()) {
            val request = iterator.next()
            if (request.listeners.remove(owner) != null && request.listeners.keys.all { it === this }) {
                request.future?.cancel(true)
                iterator.remove()
            }
        }
    }
}
