/*
 * Exposes OsName creation as one shared zero-argument function object that needs no Application.
 */
package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.common.OsName
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates the [OsName] device parameter.
 */
internal object OsNameFactory : Lambda<DeviceParameter>(0), Function0<DeviceParameter> {

    /**
     * Every call returns a new OsName instance.
     */
    override fun invoke(): DeviceParameter {
        return OsName()
    }
}
