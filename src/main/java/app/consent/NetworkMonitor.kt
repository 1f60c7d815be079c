/*
 * Keeps at most one NetworkChangeListener on the default network, guarded by the monitor's lock,
 * and resume hands the SDK back to its ConfigController.
 */
package app.consent

import android.content.Context
import android.net.ConnectivityManager

/** Waits for a network while the SDK is paused, then resumes it. */
class NetworkMonitor(private val owner: ConfigController) {
    private var callback: NetworkChangeListener? = null

    @Synchronized
    fun register(context: Context) {
        if (callback != null) return
        callback = NetworkChangeListener(this).also { connectivity(context).registerDefaultNetworkCallback(it) }
    }

    @Synchronized
    fun unregister(context: Context) {
        callback?.let { connectivity(context).unregisterNetworkCallback(it) }
        callback = null
    }

    fun isConnected(context: Context): Boolean = connectivity(context).activeNetwork != null

    /**
     * Unregisters first so the listener fires no second resume, then renews the job if it was
     * cancelled before start, since a launch in a cancelled job would never run.
     */
    fun resume() {
        unregister(owner.context)
        owner.setState(ClientFactory(SDKState.RESUME, 0))
        owner.prepareResume()
        owner.start()
    }

    private fun connectivity(context: Context) = context.getSystemService(ConnectivityManager::class.java)
}
