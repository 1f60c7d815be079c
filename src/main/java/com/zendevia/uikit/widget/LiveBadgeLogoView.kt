package com.zendevia.uikit.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.imageloading.ImageViewShape

/** A channel logo with a "LIVE" label under it, shown for an element that is live now. */
class LiveBadgeLogoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val logo = ImageView(context)
    private val label = TextView(context).apply {
        text = "LIVE"
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.RED)
        textSize = LABEL_TEXT_SIZE_SP
    }

    init {
        addView(logo, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    /** Loads [logoUrl] cropped to a circle; without a url the logo stays empty. */
    fun bind(imageLoader: ImageLoader, logoUrl: String?) {
        if (logoUrl.isNullOrEmpty()) {
            logo.setImageDrawable(null)
            return
        }
        val config = ImageLoaderConfig.Builder().imageViewShape(ImageViewShape.Circular(shouldCrop = true)).build()
        imageLoader.load(logoUrl, logo, config)
    }

    private companion object {
        const val LABEL_TEXT_SIZE_SP = 8f
    }
}
