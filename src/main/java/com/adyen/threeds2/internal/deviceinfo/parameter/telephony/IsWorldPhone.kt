/*
 * Reads TelephonyManager.isWorldPhone, but unlike its neighbours it hands the read to readGuarded
 * as a block instead of evaluating it first.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.telephony

import android.app.Application
import android.telephony.TelephonyManager
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.readGuarded

/** Whether the device is a world phone. */
class IsWorldPhone(private val application: Application) : DeviceParameter() {

    /**
     * The service lookup and the property read both happen inside the lambda, so they run only
     * when readGuarded invokes it.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        readGuarded { application.getSystemService(TelephonyManager::class.java)?.isWorldPhone }
}
