/*
 * Feeds single-pointer touch events from onTouchEvent into a GenericGestureDetector, which calls
 * back onGesture. Results of types 6, 8, 9 or 10 become ViewEvents stamped with the time of the
 * latest ACTION_DOWN and go to eventListener. The timestamp field is the state shared between the
 * touch path and the callback.
 */
package app.telemetry

import android.app.Application
import android.view.MotionEvent
import ig.SystemTimeSource

internal class GestureTracker(
    application: Application,
    private val systemInstantiable: SystemTimeSource
) : GenericGestureDetector.GestureListener {

    /**
     * While null, gestures are still detected but their events are dropped.
     */
    var eventListener: ViewEventListener? = null
    private var timestamp: Long = 0L

    private val genericGestureDetector =
        GenericGestureDetector(
            application,
            systemInstantiable
        )

    init {
        genericGestureDetector.listener = this
    }

    override fun onGesture(result: GestureResult) {
        val event: ViewEvent? = when (result.type) {
            // The stamp is the gesture's ACTION_DOWN time, not the callback time; all other result
            // types are discarded.
            6, 8, 9, 10 -> ViewEvent(timestamp, result)
            else -> null
        }

        event?.let {
            eventListener?.addEvent(it)
        }
    }

    fun onTouchEvent(event: MotionEvent) {
        // Multi-pointer events are ignored outright, so they neither reset nor feed the detector.
        if (event.pointerCount > 1) {
            return
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Records the start time and clears detector state before the down event, so a new
                // gesture never mixes with the last one.
                timestamp = systemInstantiable.currentTimeMillis()
                genericGestureDetector.reset()
                genericGestureDetector.onDown(event)
            }

            MotionEvent.ACTION_UP ->
                genericGestureDetector.onUp(event)

            MotionEvent.ACTION_MOVE -> {
                // Long.MIN_VALUE means no active gesture, so moves are only sampled between a down
                // and its end.
                if (genericGestureDetector.activeTimestamp != Long.MIN_VALUE) {
                    genericGestureDetector
                        .velocityTracker
                        ?.addMovement(event)
                }
            }

            else ->
                genericGestureDetector.reset()
        }
    }
}
