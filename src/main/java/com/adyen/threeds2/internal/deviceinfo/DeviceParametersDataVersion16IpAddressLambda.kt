package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.common.IpAddress
import kotlin.jvm.internal.Lambda

/**
 * A [Lambda] that creates the [IpAddress] device parameter.
 *
 * @param application The application instance
 */
internal class DeviceParametersDataVersion16IpAddressLambda(
    private val application: Application
) : Lambda<DeviceParameter>(0), () -> DeviceParameter {

    /**
     * Each call builds a new IpAddress from the held application, so the parameter is only created
     * when invoked.
     */
    override fun invoke(): DeviceParameter = IpAddress(application)
}
