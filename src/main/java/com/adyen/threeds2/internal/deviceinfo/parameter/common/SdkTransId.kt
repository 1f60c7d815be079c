package com.adyen.threeds2.internal.deviceinfo.parameter.common

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf
import java.util.UUID

/** The SDK transaction id, a random UUID made for each new parameter. */
class SdkTransId : DeviceParameter() {

    private val sdkTransId = UUID.randomUUID().toString()

    override fun getDeviceParameterResult(): DeviceParameterResult = resultOf(sdkTransId)
}
