/*
 * Singleton that supplies a new Serial device parameter on each call; Serial takes no Application,
 * so nothing is stored.
 */
package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.build.Serial

internal object SerialProvider : () -> DeviceParameter {

    override fun invoke(): DeviceParameter = Serial()

}
