package com.zendevia.uikit.util

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Tells whether the soft keyboard of an activity's window shows, each time that changes, until
 * [destroy].
 */
class KeyboardUtils {
    private var root: View? = null
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun observerKeyboardStateChanges(activity: Activity, onKeyboardStateChanged: (Boolean) -> Unit) {
        destroy()
        val content = activity.window?.decorView ?: return
        var lastShown: Boolean? = null
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val shown = ViewCompat.getRootWindowInsets(content)?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
            if (shown != lastShown) {
                lastShown = shown
                onKeyboardStateChanged(shown)
            }
        }
        content.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        root = content
        listener = layoutListener
    }

    fun destroy() {
        listener?.let { root?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        root = null
        listener = null
    }
}
