package app.telemetry

import android.view.MotionEvent
import app.urls.EventBatch
import app.urls.TouchPoint

/** Makes the replay records of one touch, all stamped with [timestamp]. */
interface TouchEventProcessor {
    fun process(event: MotionEvent, timestamp: Long): ArrayList<RecordedEvent>
}

/** The raw touch points that ActivityTouchTracker records: one record per pointer of the touch, on the screen. */
class TouchPointProcessor : TouchEventProcessor {
    override fun process(event: MotionEvent, timestamp: Long): ArrayList<RecordedEvent> =
        (0 until event.pointerCount).mapTo(ArrayList()) {
            TouchPointEvent(timestamp, event.actionMasked, event.getPointerId(it),
                (event.getX(it) + event.rawX - event.x).toInt(), (event.getY(it) + event.rawY - event.y).toInt())
        }
}

/** One pointer of a raw touch: its MotionEvent action and screen position. */
class TouchPointEvent(timestamp: Long, val action: Int, val pointerId: Int, val x: Int, val y: Int) : RecordedEvent() {
    init {
        this.timestamp = timestamp
    }

    override fun toProto(): EventBatch = EventBatch.newBuilder().setTouch(
        TouchPoint.newBuilder().setAction(action).setPointerId(pointerId).setX(x).setY(y).setRelativeTime(relativeTime())
    ).build()
}
