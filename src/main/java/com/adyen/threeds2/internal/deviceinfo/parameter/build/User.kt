/*
 * Reads the build user from Build on each call. It returns a text success, or NULL_OR_BLANK if the
 * value is null or blank.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.build

import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The user who made the build (Build.USER). */
class User : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(Build.USER)
}
