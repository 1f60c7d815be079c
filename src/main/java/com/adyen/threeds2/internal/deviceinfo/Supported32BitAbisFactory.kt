/*
 * Provides Supported32BitAbis creation as a singleton zero-argument function, and no Application
 * is held because the parameter's constructor takes no arguments.
 */
package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.build.Supported32BitAbis
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates the [Supported32BitAbis] device parameter.
 */
internal object Supported32BitAbisFactory : Lambda<DeviceParameter>(0), Function0<DeviceParameter> {

    /**
     * A new parameter is built on each call, even though the factory itself is shared.
     */
    override fun invoke(): DeviceParameter {
        return Supported32BitAbis()
    }
}
