/*
 * Supplies a single shared, argument-free factory that builds the Type device parameter, needing
 * no Application because Type takes no constructor arguments.
 */
package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.build.Type
import kotlin.jvm.internal.Lambda

/**
 * A [Lambda] that creates the [Type] device parameter.
 */
internal object DeviceParametersDataVersion16TypeLambda : Lambda<DeviceParameter>(0), () -> DeviceParameter {

    /**
     * Each call constructs a new Type; the object holds no state, so one instance can serve every
     * caller.
     */
    override fun invoke(): DeviceParameter = Type()
}
