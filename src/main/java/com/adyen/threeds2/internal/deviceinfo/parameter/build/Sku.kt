/*
 * Reports the device SKU only on API 31 and later. Older devices get UNSUPPORTED_API_LEVEL without
 * Build.SKU being touched, and a null or blank SKU gives NULL_OR_BLANK.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.build

import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import com.adyen.threeds2.internal.deviceinfo.parameter.sinceApi

/** The device SKU (Build.SKU, API 31). */
class Sku : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        sinceApi(Build.VERSION_CODES.S) { resultOf(Build.SKU) }
}
