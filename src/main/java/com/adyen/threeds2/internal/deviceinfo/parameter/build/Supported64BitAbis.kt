/*
 * Turns the array into a list so the result keeps its list kind. A device with no 64-bit ABIs gets
 * a successful empty list, not a failure.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.build

import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The 64-bit ABIs the device runs (Build.SUPPORTED_64_BIT_ABIS). */
class Supported64BitAbis : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(Build.SUPPORTED_64_BIT_ABIS.toList())
}
