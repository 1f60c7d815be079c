package com.zendevia.shopping.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zendevia.shopping.R

/** The "Key moment" chip of a product that has one in the video; a tap seeks to it. */
internal class KeyMomentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {
    init {
        setText(R.string.fw_shopping__key_moment)
    }

    fun init(isDarkTheme: Boolean) {
        setTextColor(if (isDarkTheme) Color.WHITE else Color.BLACK)
    }
}
