package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.StayOnWhilePluggedIn
import kotlin.jvm.internal.Lambda

/**
 * A [Lambda] that creates the [StayOnWhilePluggedIn] device parameter.
 *
 * @param application The application instance
 */
internal class DeviceParametersDataVersion16StayOnWhilePluggedInLambda(
    private val application: Application
) : Lambda<DeviceParameter>(0), () -> DeviceParameter {

    /**
     * Nothing is memoized: every invoke constructs another StayOnWhilePluggedIn, all sharing the
     * application passed to the constructor.
     */
    override fun invoke(): DeviceParameter = StayOnWhilePluggedIn(application)
}
