package com.zendevia.imageloader

import android.graphics.Bitmap
import android.widget.ImageView

/** The SDK's own image loader: memory and disk cache, downloads on a worker pool. */
interface FwImageLoader {
    /** Loads [url] into [imageView], through [transformers] in order; [listener] hears each step. */
    fun load(
        url: String,
        imageView: ImageView,
        option: FwImageLoaderOption = FwImageLoaderOption(),
        transformers: List<FwImageLoaderTransformer> = emptyList(),
        listener: FwImageLoaderListener? = null,
    )

    fun invalidateDiskCacheIfNeeded()
}

fun interface FwImageLoaderListener {
    fun onAction(action: Action)

    enum class Action { ON_START, ON_SUCCESS, ON_ERROR, ON_CANCEL }
}

data class FwImageLoaderOption(
    val placeholderResId: Int = 0,
    val errorResId: Int = 0,
    val crossFadeEnabled: Boolean = false,
    val roundedCorner: FwRoundedCorner = FwRoundedCorner(),
)

/** Changes a loaded bitmap before it is shown. */
interface FwImageLoaderTransformer {
    fun transform(bitmap: Bitmap): Bitmap
}
