package com.adyen.threeds2.internal.deviceinfo.parameter.common

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/** The name of the operating system (the os.name property). */
class OsName : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        resultOf(System.getProperty("os.name"))
}
