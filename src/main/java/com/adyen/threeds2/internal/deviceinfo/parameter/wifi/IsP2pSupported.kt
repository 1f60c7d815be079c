/*
 * Reads WifiManager.isP2pSupported into a device parameter, looking up the Wi-Fi service from the
 * kept application each time.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.wifi

import android.app.Application
import android.net.wifi.WifiManager
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** Whether the device supports Wi-Fi Direct. */
class IsP2pSupported(private val application: Application) : DeviceParameter() {

    /**
     * If getSystemService returns no Wi-Fi service, the result is null rather than false.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(application.getSystemService(WifiManager::class.java)?.isP2pSupported)
}
