/*
 * Supplies a HasIccCard device parameter on demand, as a no-argument function bound to one
 * Application.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.HasIccCard

internal class HasIccCardProvider(private val application: Application) : () -> DeviceParameter {
    override fun invoke(): DeviceParameter {
        // Builds a new instance on each call.
        return HasIccCard(application)
    }
}
