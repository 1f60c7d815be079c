package com.zendevia.uikit.util.impressions

import android.view.View

/** Tells whether a list item's view is ready to count as seen (e.g. its image has loaded). */
fun interface ItemViewReadyCriterion {
    fun isReady(itemView: View): Boolean
}
