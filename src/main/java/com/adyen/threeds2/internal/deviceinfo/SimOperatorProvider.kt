package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.SimOperator

/**
 * Creates an instance of [SimOperator].
 *
 * @param application the application context.
 * @return an instance of [SimOperator].
 */
internal class SimOperatorProvider(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * Each call builds a new SimOperator from the held Application; this provider caches no
     * earlier result.
     */
    override fun invoke(): DeviceParameter =
        SimOperator(application)
}
