/*
 * Item spacing and touch arbitration for feed lists: one pads every item evenly, the other keeps
 * sideways drags inside a horizontal list.
 */
package com.zendevia.videofeed.internal.decoration

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves [spacing] px around each item. */
internal class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every side gets the full spacing, so adjacent items sit 2 × spacing apart. With spacing
        // 8, gaps between items are 16 px and the outer edges are 8 px.
        outRect.set(spacing, spacing, spacing, spacing)
    }
}

/** Keeps a horizontal feed's parents (a vertical page) from taking its sideways drags. */
internal class HorizontalScrollTouchListener(private val recyclerView: RecyclerView) : RecyclerView.OnItemTouchListener {
    private var startX = 0f
    private var startY = 0f

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = e.x
                startY = e.y
                recyclerView.parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // A tie counts as sideways; once a move is more vertical than horizontal, the
                // parent may take over the gesture.
                val sideways = Math.abs(e.x - startX) >= Math.abs(e.y - startY)
                recyclerView.parent?.requestDisallowInterceptTouchEvent(sideways)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> recyclerView.parent?.requestDisallowInterceptTouchEvent(false)
        }
        // Never intercepts, so the RecyclerView still handles the touch itself.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
}
