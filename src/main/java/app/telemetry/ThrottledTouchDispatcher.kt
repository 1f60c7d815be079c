package app.telemetry

import android.view.MotionEvent
import ig.SystemTimeSource

/**
 * Turns touch events into telemetry records and forwards them to [eventsManager].
 *
 * @param touchProcessor looks at input MotionEvent and produces records to be tracked
 * @param eventsManager consumer of these records
 */
internal class ThrottledTouchDispatcher(
    private val clock: SystemTimeSource,
    private val throttler: TouchThrottler,
    private val touchProcessor: TouchEventProcessor,
    private val eventsManager: EventsProvidersManager
) : Runnable {

    /**
     * Holds only the most recent batch; each non-final event replaces it rather than appending, so
     * earlier intermediate records are dropped.
     */
    private var pendingEvents: List<RecordedEvent>? = null

    /**
     * Receives touch events and transforms them into telemetry records.
     * On ACTION_UP or ACTION_CANCEL the records are forwarded to eventsManager immediately;
     * otherwise they are kept and forwarded when the throttler runs this dispatcher.
     */
    @Synchronized
    fun onTouchEvent(event: MotionEvent) {
        // One timestamp is read per event and shared by every record the processor builds from it.
        val systemTimeMs1 = clock.currentTimeMillis()
        val events = touchProcessor.process(event, systemTimeMs1)
        if (event.actionMasked != MotionEvent.ACTION_UP && event.actionMasked != MotionEvent.ACTION_CANCEL) {
            // there are probably upcoming motion events; save these events and flush upon run() call
            pendingEvents = events
            throttler.schedule(this, throttler.delayMs)
        } else {
            // ACTION_UP or ACTION_CANCEL: should be the last motion event in this gesture, push right away
            run()
            events.forEach { event -> eventsManager.dispatch(event) }
        }
    }

    /**
     * Synchronized with onTouchEvent so the throttler's call cannot read pendingEvents while a new
     * batch is being stored.
     */
    @Synchronized
    override fun run() {
        // throttle timeout has triggered: forward the latest pending records
        pendingEvents?.forEach { event -> eventsManager.dispatch(event) }
        pendingEvents = null
    }

}
