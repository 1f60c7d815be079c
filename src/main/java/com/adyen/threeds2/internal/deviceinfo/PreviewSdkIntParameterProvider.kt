/*
 * Defers building a PreviewSdkInt parameter behind a shared zero-argument function.
 */
package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.build.version.PreviewSdkInt
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object PreviewSdkIntParameterProvider : Lambda<DeviceParameter>(0), Function0<DeviceParameter> {
    /**
     * Takes no application, so an object suffices, and each call returns a new instance.
     */
    override fun invoke(): DeviceParameter = PreviewSdkInt()
}
