package com.zendevia.imageloading

import android.widget.ImageView

/**
 * Loads images into views for the SDK. The host app may hand its own (TorbeDexConfig.Builder.imageLoader);
 * otherwise the SDK's own loader (FireworkImageLoaderFactory) is used.
 */
interface ImageLoader {
    fun load(imageUrl: String, imageView: ImageView, imageLoaderConfig: ImageLoaderConfig)

    /** Clears the disk cache once its window has expired. */
    fun invalidateDiskCacheIfNeeded()
}

/** How a view shows its image. */
sealed class ImageViewShape {
    object None : ImageViewShape()
    data class Circular(val shouldCrop: Boolean = true) : ImageViewShape()
    data class RoundedCorner(
        val radius: Float,
        val roundTopLeftCorner: Boolean = true,
        val roundTopRightCorner: Boolean = true,
        val roundBottomRightCorner: Boolean = true,
        val roundBottomLeftCorner: Boolean = true,
    ) : ImageViewShape()
}

/** One load's settings: placeholder and error drawables (0 = none), shape and callbacks. */
class ImageLoaderConfig private constructor(
    val placeholderResId: Int,
    val errorResId: Int,
    val imageViewShape: ImageViewShape,
    val onLoading: () -> Unit,
    val onLoadCompleted: () -> Unit,
    val onLoadFailed: (Exception?) -> Unit,
) {
    class Builder {
        private var placeholderResId = 0
        private var errorResId = 0
        private var imageViewShape: ImageViewShape = ImageViewShape.None
        private var onLoading: () -> Unit = {}
        private var onLoadCompleted: () -> Unit = {}
        private var onLoadFailed: (Exception?) -> Unit = {}

        fun placeholder(resId: Int) = apply { placeholderResId = resId }
        fun error(resId: Int) = apply { errorResId = resId }
        fun imageViewShape(shape: ImageViewShape) = apply { imageViewShape = shape }
        fun onLoading(action: () -> Unit) = apply { onLoading = action }
        fun onLoadCompleted(action: () -> Unit) = apply { onLoadCompleted = action }
        fun onLoadFailed(action: (Exception?) -> Unit) = apply { onLoadFailed = action }
        fun build() = ImageLoaderConfig(placeholderResId, errorResId, imageViewShape, onLoading, onLoadCompleted, onLoadFailed)
    }
}
