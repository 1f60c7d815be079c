/*
 * Copies the 32-bit ABI array into a list so that resultOf reports it as a string list. An empty
 * array still gives a success with an empty list.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.build

import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The 32-bit ABIs the device runs (Build.SUPPORTED_32_BIT_ABIS). */
class Supported32BitAbis : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(Build.SUPPORTED_32_BIT_ABIS.toList())
}
