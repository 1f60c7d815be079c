package observer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import logging.EventLogger

/** Logs when the app comes to the foreground and goes to the background. */
class AppStateObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        EventLogger.log(16, 2020, "foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        EventLogger.log(16, 2020, "background")
    }
}
