/*
 * Takes the first locale of the app's configuration and reports its text form. A Locale object
 * falls under resultOf's text case, as any type without its own case does.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The first locale of the configuration, e.g. "en_US". */
class Locale(private val application: Application) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(application.resources.configuration.locales[0])
}
