/*
 * Adapts an Application into a no-argument function type, so callers can hold it as a plain () ->
 * DeviceParameter and call it to get the accessibility parameter.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure.AccessibilityEnabled

/**
 * Supplies the [AccessibilityEnabled] device parameter for the given application.
 */
internal class DeviceParametersDataVersion16AccessibilityEnabledProvider(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * Constructs a new AccessibilityEnabled on every call, since nothing is cached here.
     */
    override operator fun invoke(): DeviceParameter = AccessibilityEnabled(application)
}
