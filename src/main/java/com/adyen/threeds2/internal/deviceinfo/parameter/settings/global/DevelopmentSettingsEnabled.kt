/*
 * Reads the developer-options flag from the settings table passed in, by default the global one,
 * and reports it as a flag.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.global

import android.app.Application
import android.provider.Settings.Global
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.GlobalSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.toBooleanOrNull

/** Whether the developer options are on (global setting). */
class DevelopmentSettingsEnabled(
    application: Application,
    private val settings: Settings = GlobalSettings(application)
) : DeviceParameter() {

    /**
     * toBooleanOrNull maps "1" to true and "0" to false, and also accepts "true" or "false". An
     * unset key or any other text, such as "2", ends as NULL_OR_BLANK.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(settings[Global.DEVELOPMENT_SETTINGS_ENABLED]?.toBooleanOrNull())
}
