package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.displaymetrics.Density

/**
 * Creates an instance of [Density].
 *
 * @param application the application context.
 * @return an instance of [Density].
 */
internal class DensityProvider(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * Each call builds a new Density from the held Application; this provider caches no earlier
     * result.
     */
    override fun invoke(): DeviceParameter =
        Density(application)
}
