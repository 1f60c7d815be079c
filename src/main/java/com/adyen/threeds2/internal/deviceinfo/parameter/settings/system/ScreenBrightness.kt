/*
 * Reports the screen brightness system setting unparsed: the Settings reader, SystemSettings
 * unless another is passed in, returns its text, and resultOf receives it directly.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

import android.app.Application
import android.provider.Settings.System
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.SystemSettings

/** The screen brightness, 0 to 255 (system setting, as text). */
class ScreenBrightness(
    application: Application,
    private val settings: Settings = SystemSettings(application)
) : DeviceParameter() {

    /**
     * No number is parsed here, so a value such as "128" stays text and a null lookup stays null.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(settings[System.SCREEN_BRIGHTNESS])
}
