/*
 * Wraps TelephonyManager.networkOperator as a device parameter, with the service looked up anew on
 * each request.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.telephony

import android.app.Application
import android.telephony.TelephonyManager
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The MCC+MNC of the registered network. */
class NetworkOperator(private val application: Application) : DeviceParameter() {

    /**
     * Without a telephony service, the ?. operator yields null for resultOf.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(application.getSystemService(TelephonyManager::class.java)?.networkOperator)
}
