package com.zendevia.player.common.widget.title

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The video's caption in the player's title bar: one line, cut with an ellipsis. */
open class TitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    fun setTitle(title: String) {
        text = title
        contentDescription = title
    }

    fun setTitleSize(unit: Int, size: Float) = setTextSize(unit, size)
}
