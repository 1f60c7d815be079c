/*
 * Builds the size text from the display metrics' pixel width and height. That text always contains
 * an "x", so resultOf never reports NULL_OR_BLANK for it.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The screen size in pixels, width x height (e.g. "1080x1920"). */
class ScreenResolution(private val application: Application) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        application.resources.displayMetrics.let { resultOf("${it.widthPixels}x${it.heightPixels}") }
}
