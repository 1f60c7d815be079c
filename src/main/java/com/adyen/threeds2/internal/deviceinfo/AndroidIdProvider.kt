package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure.AndroidId

/**
 * Creates an instance of [AndroidId].
 *
 * @param application the application context.
 * @return an instance of [AndroidId].
 */
internal class AndroidIdProvider(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * Each call builds a new AndroidId from the held Application; this provider caches no earlier
     * result.
     */
    override fun invoke(): DeviceParameter =
        AndroidId(application)
}
