package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.ScreenOffTimeout

/**
 * Creates an instance of [ScreenOffTimeout].
 *
 * @param application the application context.
 * @return an instance of [ScreenOffTimeout].
 */
internal class ScreenOffTimeoutProvider(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * Each call builds a new ScreenOffTimeout from the held Application; this provider keeps no
     * earlier result.
     */
    override fun invoke(): DeviceParameter =
        ScreenOffTimeout(application)
}
