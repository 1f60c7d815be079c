package com.zendevia.uikit.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells its listener when the soft keyboard opens or closes in an activity: the keyboard counts as
 * open while it hides more than a quarter of the activity's content (the visible frame shrinks).
 * One observation at a time; [destroy] ends it.
 */
class KeyboardUtils {

    private var rootView: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun observerKeyboardStateChanges(activity: Activity, listener: (Boolean) -> Unit) {
        destroy()
        val root = activity.findViewById<View>(android.R.id.content) ?: return
        var lastOpen: Boolean? = null
        val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val height = root.rootView.height
            val open = height > 0 && height - visible.bottom > height / KEYBOARD_HEIGHT_DIVISOR
            if (open != lastOpen) {
                lastOpen = open
                listener(open)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        rootView = root
        layoutListener = globalLayoutListener
    }

    fun destroy() {
        val root = rootView
        val globalLayoutListener = layoutListener
        if (root != null && globalLayoutListener != null) {
            root.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        }
        rootView = null
        layoutListener = null
    }

    private companion object {
        const val KEYBOARD_HEIGHT_DIVISOR = 4
    }
}
