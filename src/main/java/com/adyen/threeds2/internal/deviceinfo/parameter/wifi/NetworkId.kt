/*
 * Reports the id of the connected Wi-Fi network by reading WifiManager.connectionInfo inside a
 * block that is given to readWith with ACCESS_WIFI_STATE.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.wifi

import android.Manifest
import android.app.Application
import android.net.wifi.WifiManager
import com.adyen.threeds2.internal.deviceinfo.parameter.DefaultPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.readWith

/** The id of the connected Wi-Fi network, -1 when none (as text). */
class NetworkId(
    private val application: Application,
    private val permissionChecker: PermissionChecker = DefaultPermissionChecker(application)
) : DeviceParameter() {

    /**
     * The PermissionChecker can be passed in and defaults to DefaultPermissionChecker over the
     * same application.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        permissionChecker.readWith(Manifest.permission.ACCESS_WIFI_STATE) {
            // Two ?. operators chain here, so a missing Wi-Fi service and a null connection info
            // both end as null.
            application.getSystemService(WifiManager::class.java)?.connectionInfo?.networkId
        }
}
