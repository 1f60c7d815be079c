package com.zendevia.shopping.internal.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Hears the sheet's state changes (BottomSheetBehavior.STATE_*). */
internal fun interface BottomSheetStateChangeListener {
    fun bottomSheetStateChanged(newState: Int)
}

/** What the sheet tells the overlay that holds it. */
internal interface BottomSheetListener {
    fun onCollapsed()
    fun onDismissed()
    fun onExpanded()
    fun onSlideFromExpand()
    fun onSlideToExpand()
    fun onStateChanged(newState: Int)
    fun onTouchOutside()
    fun hideSoftInput() {}
    fun onVisible() {}
}

/** The shopping sheet's behavior (set in its layout): reports state changes to [bottomSheetListener]. */
internal class BasicBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    BottomSheetBehavior<V>(context, attrs) {

    var bottomSheetListener: BottomSheetStateChangeListener? = null

    /** The tallest the sheet may be, in pixels. */
    var maxHeight: Int = -1

    val bottomSheetCallback = object : BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            bottomSheetListener?.bottomSheetStateChanged(newState)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }
}
