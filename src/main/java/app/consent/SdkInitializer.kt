package app.consent

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Internal Object that triggers the asynchronous initialization in a coroutine
 */
object SdkInitializer {
    var isInitialized = false
    val scope = Dispatchers.Default
    fun runInitialization(initMethod: () -> Unit) {
        // Set before initMethod runs, so it is true even while initialization is in progress or
        // after it throws.
        isInitialized = true
        // Start a new coroutine if called on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the work moves to the Default dispatcher; on any other thread it
            // runs synchronously on the caller.
            CoroutineScope(scope).launch {
                initMethod()
            }.start()
        } else {
            // No need to start a new coroutine if object is initialized on any other thread.
            initMethod()
        }
    }
}
