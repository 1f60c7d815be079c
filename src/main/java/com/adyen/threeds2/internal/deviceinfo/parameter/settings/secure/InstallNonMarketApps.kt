package com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure

import android.app.Application
import android.os.Build
import android.provider.Settings.Secure
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.SecureSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.toBooleanOrNull

/**
 * Whether apps from unknown sources may be installed: on API 26 and later whether
 * this app may request package installs, before that the secure setting.
 */
class InstallNonMarketApps(
    application: Application,
    private val settings: Settings = SecureSettings(application),
    private val packageManager: PackageManager = DefaultPackageManager(application)
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resultOf(packageManager.canRequestPackageInstalls())
        } else {
            resultOf(settings[Secure.INSTALL_NON_MARKET_APPS]?.toBooleanOrNull())
        }
}
