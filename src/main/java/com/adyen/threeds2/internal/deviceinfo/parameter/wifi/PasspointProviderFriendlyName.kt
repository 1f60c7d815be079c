/*
 * Reads the Passpoint provider name through two wrappers: sinceApi with the O version code, then
 * readWith under ACCESS_WIFI_STATE.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.wifi

import android.Manifest
import android.app.Application
import android.net.wifi.WifiManager
import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DefaultPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.readWith
import com.adyen.threeds2.internal.deviceinfo.parameter.sinceApi

/** The Passpoint provider name of the connected Wi-Fi network (API 26). */
class PasspointProviderFriendlyName(
    private val application: Application,
    private val permissionChecker: PermissionChecker = DefaultPermissionChecker(application)
) : DeviceParameter() {

    /**
     * O is API 26, the level that added passpointProviderFriendlyName to WifiInfo.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        sinceApi(Build.VERSION_CODES.O) {
            // The permission wrapper sits inside the version block, so it is reached only if
            // sinceApi invokes that block.
            permissionChecker.readWith(Manifest.permission.ACCESS_WIFI_STATE) {
                // Null when the Wi-Fi service or its connection info is missing.
                application.getSystemService(WifiManager::class.java)?.connectionInfo?.passpointProviderFriendlyName
            }
        }
}
