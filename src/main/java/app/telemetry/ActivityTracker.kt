/*
 * Tracks which activity is currently resumed, holding it only weakly so a finished screen can
 * still be garbage collected. Construction registers the tracker for lifecycle callbacks, and only
 * resume and pause change the reference.
 */
package app.telemetry

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

class ActivityTracker(application: Application) :
    Application.ActivityLifecycleCallbacks {
    var currentActivity: WeakReference<Activity> = WeakReference(null)
        private set

    companion object {
        var instance: ActivityTracker? = null
    }

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) {
        // Between a pause and the next resume, currentActivity.get() returns null, so callers must
        // handle having no foreground activity.
        currentActivity = WeakReference(null)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
