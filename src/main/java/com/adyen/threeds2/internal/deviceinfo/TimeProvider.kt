package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.build.Time

/**
 * Creates an instance of [Time].
 *
 * @return an instance of [Time].
 */
internal object TimeProvider : () -> DeviceParameter {

    /**
     * Stateless singleton; each call returns a new Time instance.
     */
    override fun invoke(): DeviceParameter =
        Time()
}
