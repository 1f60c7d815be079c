/*
 * Reads the stay-on setting from the settings table passed in, by default the global one, and
 * passes its text on unparsed. A stored "3" is reported as the text "3", not split into power
 * sources, and an unset key gives NULL_OR_BLANK.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.global

import android.app.Application
import android.provider.Settings.Global
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.GlobalSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings

/** On which power sources the screen stays on (global setting, a bit set as text). */
class StayOnWhilePluggedIn(
    application: Application,
    private val settings: Settings = GlobalSettings(application)
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(settings[Global.STAY_ON_WHILE_PLUGGED_IN])
}
