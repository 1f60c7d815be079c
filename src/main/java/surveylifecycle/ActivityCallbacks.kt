/*
 * Tracks the activity a survey can be shown on. Resume stores a weak reference to that activity,
 * and pause replaces it with an empty one, so between a pause and the next resume there is no
 * host. The other lifecycle callbacks do nothing.
 */
package surveylifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Follows the resumed activity, the one a survey is shown on; none while paused. */
class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * A weak reference does not keep a finished activity from being collected, so readers must
     * handle get() returning null.
     */
    var surveyHost: WeakReference<Activity> = WeakReference(null)
        private set

    override fun onActivityResumed(activity: Activity) {
        surveyHost = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        surveyHost = WeakReference(null)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
