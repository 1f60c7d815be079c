package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.build.Sku

/**
 * Creates an instance of [Sku].
 *
 * @return an instance of [Sku].
 */
internal object SkuProvider : () -> DeviceParameter {

    /**
     * Stateless singleton; each call returns a new Sku instance.
     */
    override fun invoke(): DeviceParameter =
        Sku()
}
