/*
 * Reports the build type string from Build as text, or NULL_OR_BLANK when it is null or blank.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.build

import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The build type, e.g. "user" (Build.TYPE). */
class Type : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(Build.TYPE)
}
