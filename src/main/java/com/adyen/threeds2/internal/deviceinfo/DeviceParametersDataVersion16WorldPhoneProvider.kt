/*
 * Implements () -> DeviceParameter over a stored Application, producing an IsWorldPhone parameter
 * whenever the object is called.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.IsWorldPhone

/**
 * Supplies the [IsWorldPhone] device parameter for the given application.
 */
internal class DeviceParametersDataVersion16WorldPhoneProvider(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * Builds a fresh IsWorldPhone per invocation rather than reusing an earlier result.
     */
    override operator fun invoke(): DeviceParameter = IsWorldPhone(application)
}
