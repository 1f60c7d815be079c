/*
 * Delays building a ScreenResolution parameter behind a zero-argument function, keeping the
 * Application from construction for every parameter it builds.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.common.ScreenResolution
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates the [ScreenResolution] device parameter for the given application.
 */
internal class ScreenResolutionFactory(
    private val application: Application
) : Lambda<DeviceParameter>(0), Function0<DeviceParameter> {

    /**
     * Nothing is cached, so each call constructs a new parameter.
     */
    override fun invoke(): DeviceParameter {
        return ScreenResolution(application)
    }
}
