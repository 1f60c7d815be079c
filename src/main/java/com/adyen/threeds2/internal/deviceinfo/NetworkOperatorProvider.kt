/*
 * Supplies a NetworkOperator device parameter on demand as a no-argument function over a stored
 * Application.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.NetworkOperator

internal class NetworkOperatorProvider(private val application: Application) : () -> DeviceParameter {
    override fun invoke(): DeviceParameter {
        // Nothing is cached, so every call returns a new object.
        return NetworkOperator(application)

    }

}
