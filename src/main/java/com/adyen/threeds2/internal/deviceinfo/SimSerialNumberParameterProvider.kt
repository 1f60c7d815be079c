/*
 * Defers building a SimSerialNumber parameter behind a zero-argument function that callers invoke
 * when they need it.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.SimSerialNumber
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class SimSerialNumberParameterProvider(
    private val application: Application
) : Lambda<DeviceParameter>(0),
    Function0<DeviceParameter> {
    /**
     * Each call builds a new instance from the application captured at construction.
     */
    override fun invoke(): DeviceParameter = SimSerialNumber(application)
}
