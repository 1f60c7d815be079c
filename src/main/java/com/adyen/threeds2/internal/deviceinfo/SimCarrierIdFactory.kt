/*
 * Packages SimCarrierId creation as a zero-argument function, capturing the Application up front
 * so the parameter can be built later without passing a context.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.SimCarrierId
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates the [SimCarrierId] device parameter for the given application.
 */
internal class SimCarrierIdFactory(
    private val application: Application
) : Lambda<DeviceParameter>(0), Function0<DeviceParameter> {

    /**
     * Each call builds a new SimCarrierId that shares the same Application.
     */
    override fun invoke(): DeviceParameter {
        return SimCarrierId(application)
    }
}
