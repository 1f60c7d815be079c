/*
 * Reports the SIM serial number by passing READ_PHONE_STATE and a reading block to the
 * PermissionChecker's readWith; the checker defaults to a DefaultPermissionChecker built from the
 * same application.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.telephony

import android.Manifest
import android.app.Application
import android.telephony.TelephonyManager
import com.adyen.threeds2.internal.deviceinfo.parameter.DefaultPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.readWith

/**
 * The SIM serial number; the system gives it only to apps allowed to read the phone
 * state.
 */
class SimSerialNumber(
    private val application: Application,
    private val permissionChecker: PermissionChecker = DefaultPermissionChecker(application)
) : DeviceParameter() {

    /**
     * The read is deferred into the lambda, so it runs only when readWith invokes it.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        permissionChecker.readWith(Manifest.permission.READ_PHONE_STATE) {
            // Null when the telephony service is unavailable.
            application.getSystemService(TelephonyManager::class.java)?.simSerialNumber
        }
}
