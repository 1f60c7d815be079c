/*
 * Defers building a BondedDevicesAlias parameter behind a zero-argument function, so callers
 * create it only when they invoke it.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.bluetooth.BondedDevicesAlias
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class BondedDevicesAliasParameterProvider(
    private val application: Application
) : Lambda<DeviceParameter>(0),
    Function0<DeviceParameter> {
    /**
     * Each call builds a new instance from the stored application.
     */
    override fun invoke(): DeviceParameter = BondedDevicesAlias(application)
}
