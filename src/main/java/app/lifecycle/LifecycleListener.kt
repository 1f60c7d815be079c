/*
 * Binds itself to the owner's lifecycle on construction and, on release, detaches the screen view
 * callback from the analytics pipeline.
 */
package app.lifecycle

import androidx.lifecycle.LifecycleOwner
import sdk.SdkHolder

class LifecycleListener(lifecycleProvider: LifecycleBinder.Provider, lifecycleOwner: LifecycleOwner) : LifecycleBinder.Listener {
    init {
        LifecycleBinder(lifecycleProvider.registry, lifecycleOwner, this, LifecycleBinder.Options())
    }

    override fun release() {
        // Returns without action when no SDK instance or screen component is available.
        val screenComponent = SdkHolder.getInstance()?.component?.screenComponent ?: return
        screenComponent.screenViewController.apply {
            callback?.let {
                analyticsPipeline.removeSink(it)
            }
        }
    }
}
