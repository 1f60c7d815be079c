/*
 * Reads the dial-pad tone system setting through a Settings reader, SystemSettings by default, and
 * hands the parsed boolean to resultOf; the application argument only builds that default and is
 * not stored.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

import android.app.Application
import android.provider.Settings.System
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.SystemSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.toBooleanOrNull

/** Whether the dial pad plays tones (system setting). */
class DtmfToneWhenDialing(
    application: Application,
    private val settings: Settings = SystemSettings(application)
) : DeviceParameter() {

    /**
     * Read again on every call; a missing key gives null without calling toBooleanOrNull.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(settings[System.DTMF_TONE_WHEN_DIALING]?.toBooleanOrNull())
}
