/*
 * Reports the SIM carrier id, with the read placed in a block that is given to sinceApi together
 * with the P version code.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.telephony

import android.app.Application
import android.os.Build
import android.telephony.TelephonyManager
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import com.adyen.threeds2.internal.deviceinfo.parameter.sinceApi

/** The carrier id of the SIM (API 28, as text). */
class SimCarrierId(private val application: Application) : DeviceParameter() {

    /**
     * P is API 28, the level that added simCarrierId; resultOf runs inside the block, not around
     * sinceApi.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        sinceApi(Build.VERSION_CODES.P) {
            resultOf(application.getSystemService(TelephonyManager::class.java)?.simCarrierId)
        }
}
