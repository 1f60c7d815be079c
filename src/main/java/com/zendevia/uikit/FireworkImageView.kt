package com.zendevia.uikit

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.imageloading.ImageViewShape

/** An image view that loads its picture through the SDK's image loader and tells whether it has loaded. */
class FireworkImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    private var imageLoader: ImageLoader? = null
    private var loaded = false

    fun setImageLoader(imageLoader: ImageLoader) {
        this.imageLoader = imageLoader
    }

    /** Loads [url] (nothing without a loader), showing [placeholder] meanwhile, its corners rounded by [cornerRadius] px. */
    fun load(url: String?, placeholder: Int?, cornerRadius: Int) {
        loaded = false
        val loader = imageLoader ?: return
        if (url.isNullOrEmpty()) return
        val config = ImageLoaderConfig.Builder()
            .imageViewShape(ImageViewShape.RoundedCorner(cornerRadius.toFloat()))
            .onLoadCompleted { loaded = true }
            .apply { placeholder?.let { placeholder(it) } }
            .build()
        loader.load(url, this, config)
    }

    fun isLoaded(): Boolean = loaded
}
