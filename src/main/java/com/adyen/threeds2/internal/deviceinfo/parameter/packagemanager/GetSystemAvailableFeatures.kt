/*
 * Lists the names of the system's available features, skipping entries whose name is null, and
 * reports them as a string list. resultOf keeps the list even when it is empty.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.packagemanager

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/**
 * The names of the features the device has
 * (PackageManager.getSystemAvailableFeatures).
 */
class GetSystemAvailableFeatures(private val application: Application) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(application.packageManager.systemAvailableFeatures.mapNotNull { it.name })
}
