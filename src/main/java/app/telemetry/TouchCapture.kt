package app.telemetry

import android.view.MotionEvent
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/** Sees the touches of a window. */
interface TouchEventListener {
    fun onTouchEvent(event: MotionEvent)
}

/** A tracker that stops listening. */
interface Detachable {
    fun detach()
}

/**
 * Hands each touch of the captured windows (SolrarenModule feeds it) to its listeners, held weakly. A listener
 * added more than once (the trackers add themselves again on every resume) still sees each touch once.
 */
class TouchCapture : TouchEventListener {
    val listeners: MutableCollection<WeakReference<TouchEventListener>> = CopyOnWriteArrayList()

    fun removeListener(listener: TouchEventListener) {
        listeners.removeIf { it.get().let { held -> held == null || held === listener } }
    }

    override fun onTouchEvent(event: MotionEvent) {
        listeners.mapNotNull { it.get() }.distinct().forEach { it.onTouchEvent(event) }
    }
}
