package com.adyen.threeds2.internal.deviceinfo.parameter

/** Written for the gap (issue 21): one value of the device data, read each time its result is asked for. */
abstract class DeviceParameter {
    abstract fun getDeviceParameterResult(): DeviceParameterResult
}
