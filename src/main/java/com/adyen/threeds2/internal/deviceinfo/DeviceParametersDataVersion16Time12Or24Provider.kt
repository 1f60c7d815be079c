/*
 * Exposes a Time12Or24 parameter through the () -> DeviceParameter function type, with the
 * Application captured at construction and reused for every call.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.Time12Or24

/**
 * Supplies the [Time12Or24] device parameter for the given application.
 */
internal class DeviceParametersDataVersion16Time12Or24Provider(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * Nothing is memoised, so every call constructs another Time12Or24.
     */
    override operator fun invoke(): DeviceParameter = Time12Or24(application)
}
