/*
 * Picks one address from the active network's link properties, preferring IPv4, and reports it as
 * text once the network-state permission is confirmed.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

import android.Manifest
import android.app.Application
import android.net.ConnectivityManager
import com.adyen.threeds2.internal.deviceinfo.parameter.DefaultPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.readWith
import java.net.Inet4Address

/**
 * The IP address of the active network (its first IPv4 address, else its first
 * address).
 */
class IpAddress(
    private val application: Application,
    private val permissionChecker: PermissionChecker = DefaultPermissionChecker(application)
) : DeviceParameter() {

    /**
     * Without ACCESS_NETWORK_STATE the result is MISSING_PERMISSION and nothing is read. A
     * SecurityException during the read gives the same result.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        permissionChecker.readWith(Manifest.permission.ACCESS_NETWORK_STATE) {
            val connectivity = application.getSystemService(ConnectivityManager::class.java)
            // With no ConnectivityManager, no link properties or no link addresses, the list is
            // empty. The read then ends with null, which resultOf reports as NULL_OR_BLANK.
            val links = connectivity?.getLinkProperties(connectivity.activeNetwork)?.linkAddresses.orEmpty()
            // If an IPv6 address comes first and an IPv4 address second, the IPv4 one is chosen.
            // If there are only IPv6 addresses, the first one is used.
            val addresses = links.map { it.address }
            (addresses.firstOrNull { it is Inet4Address } ?: addresses.firstOrNull())?.hostAddress
        }
}
