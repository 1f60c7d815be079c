/*
 * Reports the WebView default user agent string by calling the static
 * WebSettings.getDefaultUserAgent with the stored application.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.webview

import android.app.Application
import android.webkit.WebSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The default user agent of the WebView. */
class WebViewUserAgent(private val application: Application) : DeviceParameter() {

    /**
     * Called on every request, and evaluated before resultOf receives it.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(WebSettings.getDefaultUserAgent(application))
}
