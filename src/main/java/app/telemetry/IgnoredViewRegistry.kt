/*
 * Holds global sets of ignored activity and view classes plus weakly keyed registered views, and
 * exposes each lookup as an ObjectPredicate. The predicates cast their argument, so passing null
 * or another type throws.
 */
package app.telemetry

import android.app.Activity
import android.view.View
import app.common.ObjectPredicate
import java.util.WeakHashMap

internal object IgnoredViewRegistry {

    private val ignoredActivities = hashSetOf<Class<out Activity>>()
    private val ignoredViewClasses = hashSetOf<Class<out View>>()

    // Weak keys, so that registered views can still be garbage collected.
    private val composeViews = WeakHashMap<View, Any>()
    val activityIgnorePredicate = ObjectPredicate { activity: Any? -> isIgnoredActivity(activity as Activity) }

    val viewIgnorePredicate = ObjectPredicate { view: Any? -> isIgnoredView(view as View) }

    val composeViewPredicate = ObjectPredicate { view: Any? -> isRegisteredView(view as View) }

    @JvmStatic
    fun addIgnoredViewClasses(vararg viewsClasses: Class<out View>) {
        // Duplicate classes are absorbed by the set.
        ignoredViewClasses += viewsClasses
    }

    private fun isIgnoredView(view: View): Boolean {
        // Matching is by exact class, so subclasses of a listed class are not ignored; the
        // navigation bar background is ignored by id.
        return view::class.java in ignoredViewClasses
                || view.id == android.R.id.navigationBarBackground
    }

    private fun isIgnoredActivity(activity: Activity): Boolean {
        return activity::class.java in ignoredActivities
    }

    private fun isRegisteredView(view: View): Boolean {
        return view in composeViews
    }
}
