/*
 * Turns an Application into a callable that yields an IsPreferredNetworkOffloadSupported
 * parameter, exposed to callers only through the DeviceParameter type of the function it
 * implements.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.wifi.IsPreferredNetworkOffloadSupported

/**
 * Supplies the [IsPreferredNetworkOffloadSupported] device parameter for the given application.
 */
internal class DeviceParametersDataVersion16PreferredNetworkOffloadProvider(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * A new parameter object is created on each call from the stored application.
     */
    override operator fun invoke(): DeviceParameter = IsPreferredNetworkOffloadSupported(application)
}
