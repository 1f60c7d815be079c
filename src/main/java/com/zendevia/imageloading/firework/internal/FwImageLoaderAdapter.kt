/*
 * Adapts an FwImageLoader to the ImageLoader interface. It turns an ImageLoaderConfig into an
 * FwImageLoaderOption plus a transformer list and forwards the load. It also maps the loader's
 * listener actions back onto the config's callbacks, while cache invalidation is passed straight
 * through.
 */
package com.zendevia.imageloading.firework.internal

import android.widget.ImageView
import com.zendevia.imageloader.FwImageLoader
import com.zendevia.imageloader.FwImageLoaderListener
import com.zendevia.imageloader.FwImageLoaderOption
import com.zendevia.imageloader.FwRoundedCorner
import com.zendevia.imageloader.transformers.FwImageLoaderCircleTransformer
import com.zendevia.imageloader.transformers.FwImageLoaderRoundedCornerTransformer
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.imageloading.ImageViewShape

internal class FwImageLoaderAdapter(
    private val fwImageLoader: FwImageLoader
): ImageLoader {

    companion object {

        /**
         * ON_START, ON_SUCCESS and ON_ERROR map to onLoading, onLoadCompleted and onLoadFailed;
         * ON_ERROR always reports a null exception, and any other action is ignored through the
         * else branch.
         */
        fun dispatchAction(imageLoaderConfig: ImageLoaderConfig, action: FwImageLoaderListener.Action) =
            when (action) {
                FwImageLoaderListener.Action.ON_START -> imageLoaderConfig.onLoading.invoke()
                FwImageLoaderListener.Action.ON_SUCCESS -> imageLoaderConfig.onLoadCompleted.invoke()
                FwImageLoaderListener.Action.ON_ERROR -> imageLoaderConfig.onLoadFailed.invoke(null)
                else -> Unit
            }
    }

    override fun invalidateDiskCacheIfNeeded() = fwImageLoader.invalidateDiskCacheIfNeeded()

    override fun load(
        imageUrl: String,
        imageView: ImageView,
        imageLoaderConfig: ImageLoaderConfig
    ) {
        // An empty URL returns without calling the loader or any config callback, so none of
        // onLoading, onLoadCompleted or onLoadFailed fires for it.
        if (imageUrl.isNotEmpty()) {
            // Crossfade is always on. The rounded-corner option is built for every shape: for
            // Circular or None the safe cast yields null, so every flag falls back to false and
            // the radius to 0.0f, while RoundedCorner copies its four flags and radius.
            val option = FwImageLoaderOption(
                placeholderResId = imageLoaderConfig.placeholderResId,
                errorResId = imageLoaderConfig.errorResId,
                crossFadeEnabled = true,
                roundedCorner = (imageLoaderConfig.imageViewShape as? ImageViewShape.RoundedCorner).let { corner ->

                    FwRoundedCorner(
                        roundTopLeftCorner = corner?.roundTopLeftCorner ?: false,
                        roundTopRightCorner = corner?.roundTopRightCorner ?: false,
                        roundBottomRightCorner = corner?.roundBottomRightCorner ?: false,
                        roundBottomLeftCorner = corner?.roundBottomLeftCorner ?: false,
                        radius = corner?.radius ?: 0.0f
                    )
                }
            )
            // The shape also picks the transformers: Circular adds a circle transformer, None adds
            // none, and RoundedCorner adds one carrying only the radius, e.g. radius 12f gives
            // FwImageLoaderRoundedCornerTransformer(12f); the trailing lambda routes each action
            // through dispatchAction.
            fwImageLoader.load(
                url = imageUrl,
                imageView = imageView,
                option = option,
                transformers = when (imageLoaderConfig.imageViewShape) {
                    is ImageViewShape.Circular -> listOf(FwImageLoaderCircleTransformer())
                    is ImageViewShape.None -> emptyList()
                    is ImageViewShape.RoundedCorner -> {
                        val corner = imageLoaderConfig.imageViewShape as? ImageViewShape.RoundedCorner
                        val radius = corner?.radius ?: 0f
                        listOf(FwImageLoaderRoundedCornerTransformer(radius))
                    }
                }
            ) { dispatchAction(imageLoaderConfig, it) }
        }
    }
}
