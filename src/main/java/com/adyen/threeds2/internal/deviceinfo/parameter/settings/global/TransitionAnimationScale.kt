/*
 * Reads the transition animation scale from the settings table passed in, by default the global
 * one, and parses it as a float.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.global

import android.app.Application
import android.provider.Settings.Global
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.GlobalSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings

/** The transition animation scale (global setting), a float. */
class TransitionAnimationScale(
    application: Application,
    private val settings: Settings = GlobalSettings(application)
) : DeviceParameter() {

    /**
     * Text that does not parse as a float, or an unset key, becomes null and so NULL_OR_BLANK. The
     * text "1.0" becomes a FloatValue of 1.0.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(settings[Global.TRANSITION_ANIMATION_SCALE]?.toFloatOrNull())
}
