/*
 * Reports scroll movement to one listener through a debouncer. Subclasses supply the view's
 * current offsets. notifyIfScrolled measures them against the last reported position and adds the
 * time since the first unreported check. The debounced block moves that baseline and clears the
 * timer.
 */
package scroll

import scroll.listener.ScrollListener
import util.Debouncer

abstract class ScrollTracker(private val debouncer: Debouncer) {

    var main: Boolean = false

    private var scrollX = 0
    private var scrollY = 0

    private var startTime = 0L

    private var listener: ScrollListener? = null


    open fun notifyIfScrolled() {
        val listener = listener ?: return
        // Zero means no pending movement, so the timer starts at the first check after a report.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        val newScrollX = doViewScrollX()
        val newScrollY = doViewScrollY()
        val dx = newScrollX - scrollX
        val dy = newScrollY - scrollY
        // No movement reaches the listener, but a running timer is kept.
        if (dx == 0 && dy == 0) return
        val duration = System.currentTimeMillis() - startTime
        // The baseline only moves inside this block, so until it runs, each check measures from
        // the last reported offsets.
        debouncer.debounce {
            listener(dx, dy, duration)
            scrollX = newScrollX
            scrollY = newScrollY
            startTime = 0
        }
    }

    fun setListener(listener: ScrollListener) {
        this.listener = listener
        // An offset that already exists is reported at once as a delta from (0, 0).
        notifyIfScrolled()
    }

    abstract fun doViewScrollX(): Int
    abstract fun doViewScrollY(): Int
    abstract fun reset()
    override fun toString(): String {
        return "${this::class.java.simpleName}" +
                "(viewScrollX=${doViewScrollX()}, viewScrollY=${doViewScrollY()}, isMain=$main)"
    }
}
