package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.IsHearingAidCompatibilitySupported
import kotlin.jvm.internal.Lambda

/**
 * A [Lambda] that creates the [IsHearingAidCompatibilitySupported] device parameter.
 *
 * @param application The application instance
 */
internal class DeviceParametersDataVersion16HearingAidCompatibilityLambda(
    private val application: Application
) : Lambda<DeviceParameter>(0), () -> DeviceParameter {

    /**
     * The application reference lives as long as this lambda, and a new
     * IsHearingAidCompatibilitySupported is built on every invoke, never cached here.
     */
    override fun invoke(): DeviceParameter = IsHearingAidCompatibilitySupported(application)
}
