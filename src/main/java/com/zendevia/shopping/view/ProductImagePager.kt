/*
 * A RecyclerView set up as a horizontal pager: a LinearLayoutManager lays the items out in a row,
 * and a PagerSnapHelper settles each fling on a single item.
 */
package com.zendevia.shopping.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** Horizontal, one-image-a-page list of a product's images (product details header). */
internal class ProductImagePager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {
    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(this)
    }

    /**
     * Jumps straight to the page with no smooth scroll.
     */
    fun setCurrentPosition(position: Int) = scrollToPosition(position)
}
