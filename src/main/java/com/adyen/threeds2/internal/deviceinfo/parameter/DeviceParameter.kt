package com.adyen.threeds2.internal.deviceinfo.parameter

/** One value of the device data, read each time its result is asked for. */
abstract class DeviceParameter {
    abstract fun getDeviceParameterResult(): DeviceParameterResult
}
