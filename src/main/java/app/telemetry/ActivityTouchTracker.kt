/*
 * Records touch gestures while an activity is in the foreground and hands the resulting events to
 * the events manager. Construction registers the tracker for activity lifecycle callbacks and as a
 * touch listener; each resume adds it as a listener again and each pause removes it. Each touch is
 * turned into events by the processor, stamped with the clock's time. Up and cancel dispatch their
 * events at once, while other actions store their batch and pass the tracker, as a Runnable, to
 * the throttler, whose run dispatches whatever batch is stored.
 */
package app.telemetry

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.MotionEvent
import ig.SystemTimeSource
import java.lang.ref.WeakReference

internal class ActivityTouchTracker(
        private val application: Application,
        private val clock: SystemTimeSource,
        private val throttle: TouchThrottler,
        private val touchCapture: TouchCapture,
        private val touchProcessor: TouchEventProcessor,
        private val eventsManager: EventsProvidersManager) : Detachable, Runnable, TouchEventListener, Application.ActivityLifecycleCallbacks {
    /**
     * Holds the batch from the latest unfinished touch. A new one replaces it, so with three moves
     * before run, only the third batch is sent.
     */
    private var pendingEvents: ArrayList<RecordedEvent>? = null

    init {
        application.registerActivityLifecycleCallbacks(this)
        touchCapture.listeners.add(WeakReference(this))
    }

    override fun detach() {
        application.unregisterActivityLifecycleCallbacks(this)
        touchCapture.removeListener(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        touchCapture.listeners.add(WeakReference(this))
    }

    override fun onActivityPaused(activity: Activity) {
        touchCapture.removeListener(this)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Synchronized with onTouchEvent so the stored batch cannot be swapped or cleared partway
     * through dispatch.
     */
    @Synchronized
    override fun run() {
        pendingEvents?.forEach {
            eventsManager.dispatch(it)
        }
    }

    @Synchronized
    override fun onTouchEvent(event: MotionEvent) {
        val timestamp = clock.currentTimeMillis()
        val events = touchProcessor.process(event, timestamp)
        // A finished gesture is dispatched at once; anything else is throttled.
        when (event.actionMasked) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Clearing before dispatch means a run after the gesture has ended sends nothing,
                // so no stale moves follow the finishing events.
                pendingEvents = null
                events.forEach {
                    eventsManager.dispatch(it)
                }
            }
            else -> {
                pendingEvents = events
                throttle.schedule(this, throttle.delayMs)
            }
        }
    }
}
