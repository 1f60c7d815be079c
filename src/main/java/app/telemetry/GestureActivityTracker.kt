/*
 * Feeds touch events from a dispatcher into a gesture tracker and appends the view events it
 * produces to a shared buffer. On construction it registers for activity lifecycle callbacks,
 * joins the dispatcher's listeners and becomes the gesture tracker's event listener. It leaves the
 * dispatcher's listeners when an activity pauses and rejoins them when one resumes, so touches are
 * listened to between resume and pause. detach undoes all three registrations and must be called
 * to stop tracking.
 */
package app.telemetry

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.MotionEvent
import ig.SystemTimeSource
import java.lang.ref.WeakReference

internal class GestureActivityTracker(
    private val application: Application,
    private val touchEventDispatcher: TouchCapture?,
    private val eventBuffer: EventsProvidersManager
) : TouchEventListener, ViewEventListener, Application.ActivityLifecycleCallbacks, Detachable {
    private val gestureProcessor: GestureTracker = GestureTracker(application, SystemTimeSource())
    init {
        application.registerActivityLifecycleCallbacks(this)
        // Held through a weak reference, so this registration alone does not keep the tracker
        // alive.
        touchEventDispatcher?.listeners?.add(WeakReference(this))
        gestureProcessor.eventListener = this
    }

    /**
     * detach and onTouchEvent share the instance lock, so a touch is never processed while
     * teardown runs.
     */
    @Synchronized
    override fun detach() {
        application.unregisterActivityLifecycleCallbacks(this)
        touchEventDispatcher?.removeListener(this)
        gestureProcessor.eventListener = null
    }

    override fun addEvent(event: ViewEvent) {
        // Locks the buffer object itself, so appends from gesture processing don't race other code
        // that synchronizes on it.
        synchronized(eventBuffer) {
            eventBuffer.events.add(event)
        }
    }

    @Synchronized
    override fun onTouchEvent(event: MotionEvent) {
        gestureProcessor.onTouchEvent(event)
    }

    override fun onActivityPaused(activity: Activity) {
        touchEventDispatcher?.removeListener(this)
    }

    override fun onActivityResumed(activity: Activity) {
        touchEventDispatcher?.listeners?.add(WeakReference(this))
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit
    @Suppress("EmptyFunctionBlock")
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
