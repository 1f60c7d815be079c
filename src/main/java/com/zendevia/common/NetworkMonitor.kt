/*
 * Exposes whether the device has a default network as a StateFlow. The value is seeded from the
 * active network when the object is built. A default-network callback registered in init then sets
 * it to true on onAvailable and false on onLost, and isNetworkAvailable reads the current value.
 * If the connectivity service cannot be obtained, the flow starts false and never changes.
 */
package com.zendevia.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class NetworkMonitor(
    val context: Context
) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /**
     * Starts false until the first onAvailable arrives, so a check right after construction can
     * report no network.
     */
    // Starts from the network there is now; the callback reports the changes.
    private val _networkAvailableStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(connectivityManager?.activeNetwork != null)

    val networkAvailableStateFlow: StateFlow<Boolean>
        get() = _networkAvailableStateFlow

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            _networkAvailableStateFlow.value = true
        }

        override fun onLost(network: Network) {
            _networkAvailableStateFlow.value = false
        }
    }

    private val networkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .build()

    init {
        // Property initializers run in declaration order, so networkCallback already exists when
        // this init block runs. Moving init above the callback field would register a null
        // callback.
        connectivityManager?.registerDefaultNetworkCallback(networkCallback)
    }

    fun isNetworkAvailable(): Boolean {
        return _networkAvailableStateFlow.value
    }
}
