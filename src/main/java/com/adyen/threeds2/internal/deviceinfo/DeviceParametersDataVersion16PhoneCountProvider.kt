/*
 * Holds an Application and, when invoked as a () -> DeviceParameter, hands back a PhoneCount built
 * from it.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.PhoneCount

/**
 * Supplies the [PhoneCount] device parameter for the given application.
 */
internal class DeviceParametersDataVersion16PhoneCountProvider(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * No result is kept, so repeated calls yield distinct PhoneCount objects.
     */
    override operator fun invoke(): DeviceParameter = PhoneCount(application)
}
