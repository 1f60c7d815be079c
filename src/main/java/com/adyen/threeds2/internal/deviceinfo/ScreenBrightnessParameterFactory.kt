/*
 * Wraps the application in a zero-argument function that produces a ScreenBrightness device
 * parameter on demand.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.ScreenBrightness

import kotlin.jvm.internal.Lambda

internal class ScreenBrightnessParameterFactory(private val application: Application) : Lambda<DeviceParameter>(0), () -> DeviceParameter {
    /**
     * Every invoke yields a fresh instance built from the same application.
     */
    override fun invoke() = ScreenBrightness(application)
}
