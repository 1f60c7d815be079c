package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.wifi.NetworkId

/**
 * Creates an instance of [NetworkId].
 *
 * @param application the application context.
 * @return an instance of [NetworkId].
 */
internal class NetworkIdProvider(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * Each call builds a new NetworkId from the held Application; this provider caches no earlier
     * result.
     */
    override fun invoke(): DeviceParameter =
        NetworkId(application)
}
