/*
 * Supplies an InstallNonMarketApps device parameter on demand through the Kotlin function type ()
 * -> DeviceParameter.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure.InstallNonMarketApps

internal class InstallNonMarketAppsProvider(private val application: Application) : () -> DeviceParameter{
    override fun invoke(): DeviceParameter {
        // Each call builds a new instance from the stored Application.
        return InstallNonMarketApps(application)
    }

}
