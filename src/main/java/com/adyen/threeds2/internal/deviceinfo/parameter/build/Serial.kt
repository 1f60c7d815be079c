package com.adyen.threeds2.internal.deviceinfo.parameter.build

import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.readGuarded
import com.adyen.threeds2.internal.deviceinfo.parameter.resultOf

/**
 * The hardware serial number; on API 26 and later the system gives it only to apps
 * allowed to read the phone state.
 */
class Serial : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult =
        readGuarded { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Build.getSerial() else Build.SERIAL }
}
