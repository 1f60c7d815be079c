/*
 * Ties config downloads to the app lifecycle. start stores a callback and registers an observer;
 * onCreate runs the fetch action directly, and each onResume starts a download with the config key
 * and package name, passing the fetch action as completion. The fetch action cancels and drops the
 * callback once a cached config exists.
 */
package config.flags

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import configdownload.ConfigDownloaderFactory

class RemoteConfigLoader(
    private val appLifecycleOwner: LifecycleOwner,
    private val application: Application,
    private val configDownloaderFactory: ConfigDownloaderFactory,
    private val configKey: String?,
    private val configuration: ConfigSource,
) {
    private var callback: ConfigRetrieverCallback? = null

    private fun fetchConfig() {
        configDownloaderFactory
            .create(configuration)
            .download(configKey, application.packageName, fetchAction)
    }

    private val fetchAction: () -> Unit = {
        val cachedConfig = configuration.cachedConfig()
        if (cachedConfig != null) {
            // After nulling, later runs find no callback, so cancel happens at most once per
            // start.
            callback?.cancel()
            callback = null
        }
    }

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            fetchAction()
        }

        override fun onResume(owner: LifecycleOwner) {
            fetchConfig()
        }
    }

    fun start(configRetrieverCallback: ConfigRetrieverCallback) {
        // Set before addObserver, because adding to an already-created lifecycle replays onCreate
        // synchronously and that runs the fetch action.
        this.callback = configRetrieverCallback
        appLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }
}
