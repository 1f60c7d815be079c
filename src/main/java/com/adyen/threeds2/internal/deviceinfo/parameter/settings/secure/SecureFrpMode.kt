/*
 * Turns the factory-reset-protection secure setting into a device parameter: a Settings reader,
 * replaceable through the constructor, looks the key up, and resultOf gets the converted value.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure

import android.app.Application
import android.provider.Settings.Secure
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.SecureSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.toBooleanOrNull

/** Whether the device is in factory reset protection mode (secure setting). */
class SecureFrpMode(
    application: Application,
    private val settings: Settings = SecureSettings(application)
) : DeviceParameter() {

    /**
     * If the setting is missing, the ?. operator skips toBooleanOrNull and resultOf receives null.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(settings[Secure.SECURE_FRP_MODE]?.toBooleanOrNull())
}
