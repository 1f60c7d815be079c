/*
 * Measures how much of a view is on screen and uses that to report a single impression.
 * ViewImpressionsTracker re-checks on every global layout and scroll change in the view's tree. It
 * starts the timer when the view reaches the threshold and cancels it when the view drops below.
 * When the timer expires, it checks once more before calling back and detaching.
 */
package com.zendevia.uikit.util.impressions

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/** Share (0..100) of [view] on screen along one axis; 0 when it is not shown. */
internal fun visiblePercentage(view: View, horizontal: Boolean): Int {
    val size = if (horizontal) view.width else view.height
    val rect = Rect()
    // A view that is not shown, has no size along the axis, or has no visible rect counts as 0.
    if (!view.isShown || size <= 0 || !view.getGlobalVisibleRect(rect)) return 0
    // Integer division truncates; for example, 150 px visible of a 400 px view gives 37.
    return (if (horizontal) rect.width() else rect.height()) * 100 / size
}

/**
 * Reports one impression of a view: once it has stayed at least [thresholdPercentage] visible for
 * [durationMillis], the callback runs, once.
 */
internal class ViewImpressionsTracker(
    private val thresholdPercentage: Int,
    private val durationMillis: Long,
    private val timer: ImpressionTimer,
) {
    private var view: View? = null
    private var callback: (() -> Unit)? = null
    /**
     * Stops check from starting a second timer while one is already pending.
     */
    private var recording = false

    private val checkListener = ViewTreeObserver.OnGlobalLayoutListener { check() }
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { check() }

    fun init(view: View, impressionViewedCallback: () -> Unit) {
        destroy()
        this.view = view
        callback = impressionViewedCallback
        view.viewTreeObserver.addOnGlobalLayoutListener(checkListener)
        view.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        // Checks at once, so a view that is already on screen starts its timer without waiting for
        // a layout pass.
        check()
    }

    private fun check() {
        val view = view ?: return
        val visible = visiblePercentage(view, false) >= thresholdPercentage
        if (visible && !recording) {
            recording = true
            timer.startRecord(durationMillis) {
                recording = false
                // The view must still meet the threshold when the timer fires; otherwise nothing
                // is reported, and a later layout or scroll check can start the timer again.
                if (visiblePercentage(view, false) >= thresholdPercentage) {
                    // The callback is saved before destroy clears it, so it runs only once and
                    // only after the listeners have been removed.
                    val callback = callback
                    destroy()
                    callback?.invoke()
                }
            }
        } else if (!visible && recording) {
            recording = false
            timer.cancelRecord()
        }
    }

    fun destroy() {
        view?.viewTreeObserver?.let {
            it.removeOnGlobalLayoutListener(checkListener)
            it.removeOnScrollChangedListener(scrollListener)
        }
        view = null
        callback = null
        recording = false
        timer.cancelRecord()
    }
}
