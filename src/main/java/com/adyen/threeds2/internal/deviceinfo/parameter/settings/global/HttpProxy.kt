/*
 * Reads the proxy setting from the settings table passed in, by default the global one, as raw
 * text without parsing. An unset or blank value gives NULL_OR_BLANK, and host:port text is passed
 * on unchanged.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.global

import android.app.Application
import android.provider.Settings.Global
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.GlobalSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings

/** The global HTTP proxy, host:port (global setting). */
class HttpProxy(
    application: Application,
    private val settings: Settings = GlobalSettings(application)
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(settings[Global.HTTP_PROXY])
}
