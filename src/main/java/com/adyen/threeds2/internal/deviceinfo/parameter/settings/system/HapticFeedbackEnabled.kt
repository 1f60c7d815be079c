/*
 * Exposes the haptic feedback system setting as a device parameter, read through a Settings
 * instance that the caller may supply in place of SystemSettings.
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

/** Whether haptic feedback is on (system setting). */
class HapticFeedbackEnabled(
    application: Application,
    private val settings: Settings = SystemSettings(application)
) : DeviceParameter() {

    /**
     * The key is read fresh on each call; the text is parsed with toBooleanOrNull only when
     * present, otherwise null reaches resultOf.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(settings[System.HAPTIC_FEEDBACK_ENABLED]?.toBooleanOrNull())
}
