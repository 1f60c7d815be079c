/*
 * Supplies a NetworkType device parameter on demand as a no-argument function over a stored
 * Application.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.NetworkType

internal class NetworkTypeProvider(private val application: Application) : () -> DeviceParameter {
    override fun invoke(): DeviceParameter {
        // Builds a new instance on each call.
        return NetworkType(application)
    }

}
