/*
 * Turns TextAutoCaps creation into a zero-argument function, storing the Application at
 * construction so any code that expects a DeviceParameter supplier can build it later.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.TextAutoCaps
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates the [TextAutoCaps] device parameter for the given application.
 */
internal class TextAutoCapsFactory(
    private val application: Application
) : Lambda<DeviceParameter>(0), Function0<DeviceParameter> {

    /**
     * Builds a new TextAutoCaps on each call.
     */
    override fun invoke(): DeviceParameter {
        return TextAutoCaps(application)
    }
}
