/*
 * Passes the notification sound system setting to resultOf as the raw text the Settings reader
 * returns, with no parsing.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

import android.app.Application
import android.provider.Settings.System
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.SystemSettings

/** The URI of the notification sound (system setting). */
class NotificationSound(
    application: Application,
    private val settings: Settings = SystemSettings(application)
) : DeviceParameter() {

    /**
     * Unlike the boolean settings there is no conversion step, so whatever string or null the
     * lookup yields is reported as is.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(settings[System.NOTIFICATION_SOUND])
}
