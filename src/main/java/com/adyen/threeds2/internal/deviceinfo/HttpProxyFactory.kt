package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.HttpProxy

/**
 * Factory for collecting the HttpProxy parameter.
 *
 * @param application To collect the HttpProxy.
 */
internal class HttpProxyFactory(private val application: Application) : () -> DeviceParameter {

    private fun createParameter(): DeviceParameter {
        return HttpProxy(application)
    }

    /**
     * Meets the () -> DeviceParameter contract so this factory can be called like a function.
     * Returns a fresh HttpProxy each time.
     */
    override fun invoke(): DeviceParameter {
        return createParameter()
    }
}
