/*
 * Sets up the accessibility node for one feed item. It tells the holder when that item gains
 * accessibility focus and labels the click action as opening full screen.
 */
package com.zendevia.videofeed.internal.adapters

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.zendevia.videofeed.R

internal class FullScreenAccessibilityDelegate(
    private val holder: FeedItemViewHolder,
    private val position: Int
) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(v, info)

        // This is checked on every node refresh, so the holder hears about focus each time the
        // node is rebuilt while focused.
        if (info.isAccessibilityFocused) {
            holder.onAccessibilityFocused(v, position)
        }

        // This reuses the standard click action id and only changes the spoken label, so
        // activation still goes through the view's click handling.
        info.addAction(
            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                AccessibilityNodeInfoCompat.ACTION_CLICK,
                holder.itemView.context.getString(R.string.fw_video_feed__talkback_opens_in_full_screen)
            )
        )
    }
}
