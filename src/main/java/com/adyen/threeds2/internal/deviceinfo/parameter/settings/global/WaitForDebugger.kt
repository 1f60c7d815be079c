/*
 * Reads the wait-for-debugger flag from the settings table passed in, by default the global one,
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

/** Whether the debug app waits for a debugger (global setting). */
class WaitForDebugger(
    application: Application,
    private val settings: Settings = GlobalSettings(application)
) : DeviceParameter() {

    /**
     * The text "1" or "true" gives true, and "0" or "false" gives false. Surrounding spaces are
     * trimmed first. An unset key or other text gives NULL_OR_BLANK.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(settings[Global.WAIT_FOR_DEBUGGER]?.toBooleanOrNull())
}
