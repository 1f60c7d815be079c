/*
 * Singleton function object that builds a Manufacturer device parameter on each call, needing no
 * Application context, unlike the other factories here.
 */
package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.build.Manufacturer

internal object ManufacturerFactory : () -> DeviceParameter {

    private fun createParameter(): DeviceParameter {
        return Manufacturer()
    }

    /**
     * Each invocation goes through createParameter, so every caller gets a newly constructed
     * Manufacturer rather than a shared one.
     */
    override fun invoke(): DeviceParameter {
        return createParameter()
    }
}
