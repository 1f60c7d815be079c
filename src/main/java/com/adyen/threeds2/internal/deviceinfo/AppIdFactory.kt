package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.common.AppId

/**
 * Factory for collecting the AppId parameter.
 *
 * @param application To collect the AppId.
 */
internal class AppIdFactory(private val application: Application) : () -> DeviceParameter {

    /**
     * Builds the AppId DeviceParameter.
     */
    private fun createParameter(): DeviceParameter {
        return AppId(application)
    }

    /**
     * Lets callers treat this factory as a plain () -> DeviceParameter function. Each call builds
     * a fresh AppId, and nothing is cached.
     */
    override fun invoke(): DeviceParameter {
        return createParameter()
    }
}
