/*
 * Reports TelephonyManager.isMultiSimSupported through two nested wrappers: sinceApi gets a
 * version threshold and a block, and that block asks the PermissionChecker,
 * DefaultPermissionChecker unless another is passed in, to read under READ_PHONE_STATE.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.telephony

import android.Manifest
import android.app.Application
import android.os.Build
import android.telephony.TelephonyManager
import com.adyen.threeds2.internal.deviceinfo.parameter.DefaultPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.readWith
import com.adyen.threeds2.internal.deviceinfo.parameter.sinceApi

/**
 * Whether more than one SIM may be active (TelephonyManager.isMultiSimSupported,
 * API 29, as text).
 */
class MultiSimSupported(
    private val application: Application,
    private val permissionChecker: PermissionChecker = DefaultPermissionChecker(application)
) : DeviceParameter() {

    /**
     * Q is API level 29, the level where isMultiSimSupported was added to the platform.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        sinceApi(Build.VERSION_CODES.Q) {
            // The permission name and the reading lambda go to readWith; nothing here calls the
            // lambda directly.
            permissionChecker.readWith(Manifest.permission.READ_PHONE_STATE) {
                // A missing telephony service makes this null.
                application.getSystemService(TelephonyManager::class.java)?.isMultiSimSupported
            }
        }
}
