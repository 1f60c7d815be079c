/*
 * Reads the model string from Build on each call and returns it as text, or NULL_OR_BLANK when it
 * is null or blank.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The device model (Build.MODEL). */
class DeviceModel : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(Build.MODEL)
}
