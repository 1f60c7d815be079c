/*
 * Bundles draw, layout and touch handlers and lazily wraps each one in its Android listener type.
 */
package app.telemetry

import android.view.MotionEvent

data class WindowCallbacks(
        val onDraw: () -> Unit,
        val onLayout: () -> Unit,
        val onMotionEvent: (MotionEvent) -> Boolean
) {
    /**
     * Each lazy builds one listener per instance. These body properties are left out of equals,
     * and copy builds new ones.
     */
    val lazyDraw = lazy {
        android.view.ViewTreeObserver.OnDrawListener { onDraw() }
    }
    val lazyLayout = lazy {
        android.view.ViewTreeObserver.OnGlobalLayoutListener { onLayout() }
    }
    val lazyMotion = lazy {
        android.view.View.OnTouchListener { _, motionEvent -> onMotionEvent(motionEvent) }
    }
}
