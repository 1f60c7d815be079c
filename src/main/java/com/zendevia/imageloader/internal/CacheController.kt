/*
 * Implements FwImageLoader on top of ImageWorkerPool. load first cancels whatever the view was
 * waiting for, records the new listener for the view, shows the placeholder, and asks the pool for
 * the URL at the view's size. The callback then sets either the error image or the transformed
 * bitmap and reports the outcome. Disk cache cleanup runs as a background task.
 */
package com.zendevia.imageloader.internal

import android.widget.ImageView
import com.zendevia.imageloader.FwImageLoader
import com.zendevia.imageloader.FwImageLoaderListener
import com.zendevia.imageloader.FwImageLoaderListener.Action
import com.zendevia.imageloader.FwImageLoaderOption
import com.zendevia.imageloader.FwImageLoaderTransformer
import com.zendevia.imageloader.internal.worker.ImageWorkerPool
import com.zendevia.imageloader.internal.worker.SizeLimit
import com.zendevia.storage.CacheWindowManager
import java.util.WeakHashMap

/**
 * The loader the SDK uses: one request per view at a time (a new load into a view drops the view's
 * previous one), results delivered on the main thread.
 */
internal class CacheController(
    bitmapRepository: BitmapRepository,
    cacheWindowManager: CacheWindowManager,
    private val imageWorkerPool: ImageWorkerPool,
) : FwImageLoader {
    val cacheWindow = cacheWindowManager
    val repository = bitmapRepository
    /**
     * The keys are weak, so a view that is not referenced elsewhere does not stay in this map.
     */
    private val activeListeners = WeakHashMap<ImageView, FwImageLoaderListener>()

    override fun load(
        url: String,
        imageView: ImageView,
        option: FwImageLoaderOption,
        transformers: List<FwImageLoaderTransformer>,
        listener: FwImageLoaderListener?,
    ) {
        // Cancel comes first: the pool drops the view's old request, and its listener hears
        // ON_CANCEL before the new load starts.
        imageWorkerPool.cancel(imageView)
        activeListeners.remove(imageView)?.onAction(Action.ON_CANCEL)
        if (listener != null) activeListeners[imageView] = listener
        listener?.onAction(Action.ON_START)
        if (option.placeholderResId != 0) imageView.setImageResource(option.placeholderResId)
        // Before layout, the view's width and height are 0, which SizeLimit treats as the default
        // size.
        imageWorkerPool.request(url, SizeLimit(imageView.width, imageView.height), imageView) { bitmap ->
            if (activeListeners[imageView] === listener) activeListeners.remove(imageView)
            // The listener entry was removed just above only if no later load into this view had
            // replaced it; either branch then reports to this load's own listener.
            if (bitmap == null) {
                if (option.errorResId != 0) imageView.setImageResource(option.errorResId)
                listener?.onAction(Action.ON_ERROR)
            } else {
                // Transformers run in list order, each one on the previous one's output.
                imageView.setImageBitmap(transformers.fold(bitmap) { b, t -> t.transform(b) })
                if (option.crossFadeEnabled) {
                    imageView.alpha = 0f
                    imageView.animate().alpha(1f).start()
                }
                listener?.onAction(Action.ON_SUCCESS)
            }
        }
    }

    override fun invalidateDiskCacheIfNeeded() {
        WorkDispatcher.executeInBackground(ClearExpiredCacheTask(this))
    }
}
