/*
 * Reads the default input method from the settings table passed in, by default the secure one, as
 * raw text. The component name is reported unchanged, and an unset or blank value gives
 * NULL_OR_BLANK.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure

import android.app.Application
import android.provider.Settings.Secure
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.SecureSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings

/** The component name of the default input method (secure setting). */
class DefaultInputMethod(
    application: Application,
    private val settings: Settings = SecureSettings(application)
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(settings[Secure.DEFAULT_INPUT_METHOD])
}
