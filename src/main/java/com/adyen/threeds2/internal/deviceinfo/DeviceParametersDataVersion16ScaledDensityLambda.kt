package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.displaymetrics.ScaledDensity
import kotlin.jvm.internal.Lambda

/**
 * A [Lambda] that creates the [ScaledDensity] device parameter.
 *
 * @param application The application instance
 */
internal class DeviceParametersDataVersion16ScaledDensityLambda(
    private val application: Application
) : Lambda<DeviceParameter>(0), () -> DeviceParameter {

    /**
     * ScaledDensity is not created until invoked, and repeated calls give distinct instances built
     * from the same application.
     */
    override fun invoke(): DeviceParameter = ScaledDensity(application)
}
