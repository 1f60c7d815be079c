/*
 * The API level is an Int, and resultOf has no case of its own for Int, so it is reported as
 * decimal text; for example, 33 becomes "33".
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.build.version

import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The API level of the device (as text). */
class SdkInt : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(Build.VERSION.SDK_INT)
}
