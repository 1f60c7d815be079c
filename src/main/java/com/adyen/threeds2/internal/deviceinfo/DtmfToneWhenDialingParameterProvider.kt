/*
 * Defers building a DtmfToneWhenDialing parameter behind a zero-argument function that callers
 * invoke when they need it.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.DtmfToneWhenDialing
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * The arity 0 given to Lambda matches Function0.
 */
internal class DtmfToneWhenDialingParameterProvider(
    private val application: Application
) : Lambda<DeviceParameter>(0),
    Function0<DeviceParameter> {
    /**
     * Each call builds a new instance from the stored application.
     */
    override fun invoke(): DeviceParameter = DtmfToneWhenDialing(application)
}
