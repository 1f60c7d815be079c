/*
 * Uploads logs each time the observed owner stops, but only while the log_monitoring flag is on.
 */
package lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.telemetry.LogMonitor
import config.ConfigManager
import config.flags.isFeatureEnabled
import kotlinx.coroutines.launch

class MonitorStopObserver(val monitor: LogMonitor) : DefaultLifecycleObserver {
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Log monitoring only runs when its feature flag is enabled
        if (isFeatureEnabled(ConfigManager.getInstance(), "log_monitoring")) {
            // Launching in the monitor's scope lets onStop return without waiting for the upload.
            monitor.scope.launch { monitor.uploadLogs() }
        }
    }
}
