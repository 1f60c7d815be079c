/*
 * Reads the font-scaled density from the app's display metrics and reports it as a FloatValue. For
 * example, a density of 2.0 at font scale 1.15 gives about 2.3.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.displaymetrics

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The density scaled by the font size (DisplayMetrics.scaledDensity). */
class ScaledDensity(private val application: Application) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(application.resources.displayMetrics.scaledDensity)
}
