/*
 * Supplies a MultiSimSupported device parameter on demand, bound to the Application passed in at
 * construction.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.MultiSimSupported

internal class MultiSimSupportedProvider(
    private val application: Application
) : () -> DeviceParameter {
    /**
     * Builds a new instance on each invoke.
     */
    override fun invoke(): DeviceParameter = MultiSimSupported(application)


}
