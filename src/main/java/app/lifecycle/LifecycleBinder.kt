package app.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Releases the listener when the owner's lifecycle is destroyed; the registry holds the binders still bound. */
class LifecycleBinder(
    private val registry: MutableSet<LifecycleBinder>,
    owner: LifecycleOwner,
    private val listener: Listener,
    options: Options,
) : DefaultLifecycleObserver {
    interface Provider {
        val registry: MutableSet<LifecycleBinder>
    }

    interface Listener {
        fun release()
    }

    class Options

    init {
        registry.add(this)
        owner.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        registry.remove(this)
        listener.release()
    }
}
