/*
 * Reports how many modems TelephonyManager counts, picking the property by the running platform
 * version.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.telephony

import android.app.Application
import android.os.Build
import android.telephony.TelephonyManager
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The number of modems (active ones on API 30 and later, as text). */
class PhoneCount(private val application: Application) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(
            application.getSystemService(TelephonyManager::class.java)?.run {
                // R is API 30: a device on 30 or later reads activeModemCount, and one on 29 falls
                // back to phoneCount.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activeModemCount else phoneCount
            }
        )
}
