/*
 * A ProgressBar fixed to indeterminate mode. Its spinner color is set by replacing the
 * indeterminate tint with a single-color list.
 */
package com.zendevia.uikit.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar

/** The SDK's indeterminate spinner, tinted by its callers. */
class FwProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ProgressBar(context, attrs) {
    init {
        isIndeterminate = true
    }

    fun setIndeterminateProgressColor(color: Int) {
        // The same color applies in every view state.
        indeterminateTintList = ColorStateList.valueOf(color)
    }
}
