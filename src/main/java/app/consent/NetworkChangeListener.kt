package app.consent

import android.net.ConnectivityManager
import android.net.Network

/**
 * Resumes the monitor whenever any network becomes available.
 */
class NetworkChangeListener(val listener: NetworkMonitor) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        listener.resume()
    }
}
