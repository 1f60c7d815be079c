/*
 * Captures an Application and, each time this callable is invoked, returns a
 * TransitionAnimationScale as a general DeviceParameter.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.TransitionAnimationScale

/**
 * Supplies the [TransitionAnimationScale] device parameter for the given application.
 */
internal class DeviceParametersDataVersion16TransitionAnimationScaleProvider(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * The application passed at construction is the only input; each call yields a new instance.
     */
    override operator fun invoke(): DeviceParameter = TransitionAnimationScale(application)
}
