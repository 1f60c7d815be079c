/*
 * Lets SubscriptionId be created later through a zero-argument function, with the constructor
 * storing the Application that every created parameter receives.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.SubscriptionId
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates the [SubscriptionId] device parameter for the given application.
 */
internal class SubscriptionIdFactory(
    private val application: Application
) : Lambda<DeviceParameter>(0), Function0<DeviceParameter> {

    /**
     * It takes no arguments, matching the arity 0 passed to Lambda.
     */
    override fun invoke(): DeviceParameter {
        return SubscriptionId(application)
    }
}
