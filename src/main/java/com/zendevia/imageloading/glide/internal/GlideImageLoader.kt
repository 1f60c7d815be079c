/*
 * Implements ImageLoader with Glide. load turns the config's shape into RequestOptions, attaches a
 * GlideLoadListener, adds placeholder and error drawables when set, and starts the request into
 * the view. invalidateDiskCacheIfNeeded acts only when the CacheWindowManager reports its window
 * expired: it clears Glide's photo cache directory and then updates the window.
 */
package com.zendevia.imageloading.glide.internal

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.imageloading.ImageViewShape
import com.zendevia.storage.CacheWindowManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions

internal class GlideImageLoader(private val context: Context) : ImageLoader {

    /**
     * The manager is read through the SynchronizedLazyImpl delegate wrapping CacheWindowProvider,
     * whose lookup throws if no manager is registered.
     */
    private val cacheWindowManager: CacheWindowManager by SynchronizedLazyImpl(
        CacheWindowProvider(parametersHolder = ParametersHolder()),
        null
    )

    override fun invalidateDiskCacheIfNeeded() {
        if (!cacheWindowManager.isCacheWindowExpired()) return

        // If Glide returns no cache directory, deletion is skipped, but the window is still
        // updated below.
        Glide.getPhotoCacheDir(context)?.also {
            it.deleteRecursively()
        }
        cacheWindowManager.updateCacheWindow()
    }

    override fun load(
        imageUrl: String,
        imageView: ImageView,
        imageLoaderConfig: ImageLoaderConfig
    ) {
        // onLoading fires synchronously before the request is built, while completion and failure
        // arrive through GlideLoadListener.
        imageLoaderConfig.onLoading()
        with(imageLoaderConfig) {
            val requestOptions: RequestOptions =
                when (val shape = this.imageViewShape) {
                    is ImageViewShape.Circular -> RequestOptions().circleCrop()
                    is ImageViewShape.None -> RequestOptions()
                    is ImageViewShape.RoundedCorner -> {
                        RequestOptions().transform(
                            CenterCrop(),
                            GranularRoundedCorners(
                                shape.radius * if(shape.roundTopLeftCorner) 1f else 0f,
                                shape.radius * if(shape.roundTopRightCorner) 1f else 0f,
                                shape.radius * if(shape.roundBottomRightCorner) 1f else 0f,
                                shape.radius * if(shape.roundBottomLeftCorner) 1f else 0f
                            )
                        )
                    }
                }
            val glideLoadListener = GlideLoadListener(
                loadFailed = onLoadFailed,
                loadCompleted = onLoadCompleted
            )
            var request = Glide.with(context)
                .load(imageUrl)
                .listener(glideLoadListener)
                .apply(requestOptions)
            // A resource id of 0 is treated as unset, so placeholder and error drawables are added
            // only for non-zero ids.
            if (placeholderResId != 0) {
                request = request.placeholder(placeholderResId)
            }
            if (errorResId != 0) {
                request = request.error(errorResId)
            }

            request.into(imageView)
        }
    }
}
