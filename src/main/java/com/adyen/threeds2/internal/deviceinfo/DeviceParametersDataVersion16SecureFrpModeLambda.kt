package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure.SecureFrpMode
import kotlin.jvm.internal.Lambda

/**
 * A [Lambda] that creates the [SecureFrpMode] device parameter.
 *
 * @param application The application instance
 */
internal class DeviceParametersDataVersion16SecureFrpModeLambda(
    private val application: Application
) : Lambda<DeviceParameter>(0), () -> DeviceParameter {

    /**
     * The arity 0 passed to Lambda matches this no-argument invoke; each call yields a separate
     * SecureFrpMode instance.
     */
    override fun invoke(): DeviceParameter = SecureFrpMode(application)
}
