package com.zendevia.videofeed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The feed's RecyclerView; it can bring an item to its centre along the scrolling axis. */
class FireworkRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {
    fun smoothScrollToViewToCenter(view: View) {
        val dx = (view.left + view.right - width) / 2
        val dy = (view.top + view.bottom - height) / 2
        smoothScrollBy(if (layoutManager?.canScrollHorizontally() == true) dx else 0, if (layoutManager?.canScrollVertically() == true) dy else 0)
    }
}
