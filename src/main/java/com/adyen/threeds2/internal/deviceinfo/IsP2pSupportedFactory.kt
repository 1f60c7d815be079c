package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.wifi.IsP2pSupported

/**
 * Factory for collecting the IsP2pSupported parameter.
 *
 * @param application To collect the IsP2pSupported.
 */
internal class IsP2pSupportedFactory(
    private val application: Application
) : () -> DeviceParameter {

    private fun createParameter(): DeviceParameter {
        return IsP2pSupported(application)
    }

    /**
     * Meets the () -> DeviceParameter contract. Every call constructs a new IsP2pSupported from
     * the held Application.
     */
    override fun invoke(): DeviceParameter {
        return createParameter()
    }
}
