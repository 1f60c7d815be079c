package app.telemetry

import android.app.Application
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import ig.SystemTimeSource
import kotlin.math.abs
import kotlin.math.max

/**
 * A finished gesture: its [type] (the payload ViewEvent gives it), where it started on the screen and, for a
 * swipe or fling, the [direction] of the larger movement.
 */
class GestureResult(val type: Int, val startX: Int, val startY: Int, val direction: Int) {
    companion object {
        const val TAP = 6
        const val LONG_PRESS = 8
        const val SWIPE = 9
        const val FLING = 10

        const val UP = 1
        const val DOWN = 2
        const val LEFT = 3
        const val RIGHT = 4
    }
}

/**
 * Classifies one pointer's gesture from its ACTION_DOWN ([onDown]) to its ACTION_UP ([onUp]): a pointer that
 * stayed within the touch slop is a tap, or a long press once held past the long-press timeout; one that moved
 * is a swipe, or a fling when it left at the fling velocity.
 */
internal class GenericGestureDetector(application: Application, private val clock: SystemTimeSource) {
    interface GestureListener {
        fun onGesture(result: GestureResult)
    }

    var listener: GestureListener? = null

    /** When the current gesture went down; Long.MIN_VALUE while none is under way. */
    var activeTimestamp = Long.MIN_VALUE
        private set
    var velocityTracker: VelocityTracker? = null
        private set
    private val configuration = ViewConfiguration.get(application)
    private var startX = 0f
    private var startY = 0f

    fun reset() {
        activeTimestamp = Long.MIN_VALUE
        velocityTracker?.recycle()
        velocityTracker = null
    }

    fun onDown(event: MotionEvent) {
        activeTimestamp = clock.currentTimeMillis()
        startX = event.rawX
        startY = event.rawY
        velocityTracker = VelocityTracker.obtain().apply { addMovement(event) }
    }

    fun onUp(event: MotionEvent) {
        val tracker = velocityTracker ?: return
        val dx = event.rawX - startX
        val dy = event.rawY - startY
        val slop = configuration.scaledTouchSlop
        val result = if (abs(dx) <= slop && abs(dy) <= slop) {
            val held = event.eventTime - event.downTime >= ViewConfiguration.getLongPressTimeout()
            GestureResult(if (held) GestureResult.LONG_PRESS else GestureResult.TAP, startX.toInt(), startY.toInt(), 0)
        } else {
            tracker.addMovement(event)
            tracker.computeCurrentVelocity(1000)
            val speed = max(abs(tracker.xVelocity), abs(tracker.yVelocity))
            val direction = if (abs(dx) > abs(dy)) {
                if (dx > 0) GestureResult.RIGHT else GestureResult.LEFT
            } else {
                if (dy > 0) GestureResult.DOWN else GestureResult.UP
            }
            val type = if (speed >= configuration.scaledMinimumFlingVelocity) GestureResult.FLING else GestureResult.SWIPE
            GestureResult(type, startX.toInt(), startY.toInt(), direction)
        }
        reset()
        listener?.onGesture(result)
    }
}
