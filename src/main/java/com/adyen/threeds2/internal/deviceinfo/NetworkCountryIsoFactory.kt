/*
 * Wraps the creation of a NetworkCountryIso parameter in a zero-argument function, so code that
 * only holds a () -> DeviceParameter can create the parameter later.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.NetworkCountryIso
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates the [NetworkCountryIso] device parameter for the given application.
 */
internal class NetworkCountryIsoFactory(
    private val application: Application
) : Lambda<DeviceParameter>(0), Function0<DeviceParameter> {

    /**
     * Each call builds a fresh parameter from the Application held since construction.
     */
    override fun invoke(): DeviceParameter {
        return NetworkCountryIso(application)
    }
}
