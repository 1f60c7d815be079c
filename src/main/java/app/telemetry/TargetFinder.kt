package app.telemetry

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import scroll.ScrollTracker
import util.Debouncer

/** Picks the view a gesture is about among the views under it. */
interface TargetFinder {
    fun findTarget(request: Request): GestureTarget?

    /** The views under the touch point, innermost first. */
    class Request(val views: ViewChain)

    class ViewChain(val head: Entry?) {
        class Entry(val reference: WeakReference<Any>, val next: Entry?)

        companion object {
            fun of(views: List<View>) = ViewChain(views.foldRight(null as Entry?) { view, next -> Entry(WeakReference(view), next) })
        }
    }
}

/** Follows a scrolling view's offset; vertical scrollers are the main (heatmap) containers. */
class ViewScrollTracker(view: View, debouncer: Debouncer) : ScrollTracker(debouncer) {
    val viewRef = WeakReference(view)

    override fun doViewScrollX() = viewRef.get()?.scrollX ?: 0
    override fun doViewScrollY() = viewRef.get()?.scrollY ?: 0
    override fun reset() = viewRef.clear()
}

/** The scroll tracker of a scrolling view (ScrollView, NestedScrollView, HorizontalScrollView), made on first lookup. */
object ScrollTrackerLookup {
    private val trackers = WeakHashMap<View, ScrollTracker>()

    @Synchronized
    fun forView(view: View): ScrollTracker? = trackers[view] ?: when (view) {
        is ScrollView, is NestedScrollView -> ViewScrollTracker(view, Debouncer()).apply { main = true }
        is HorizontalScrollView -> ViewScrollTracker(view, Debouncer())
        else -> null
    }?.also { trackers[view] = it }
}

/** The payload of a tap on a Compose element. */
interface ComposeTargetPayload : GestureTarget.GesturePayload
