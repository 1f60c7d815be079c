package app.telemetry

import android.view.MotionEvent

/** Makes the replay records of one touch, all stamped with [timestamp]. */
interface TouchEventProcessor {
    fun process(event: MotionEvent, timestamp: Long): ArrayList<EventRecord2>
}
