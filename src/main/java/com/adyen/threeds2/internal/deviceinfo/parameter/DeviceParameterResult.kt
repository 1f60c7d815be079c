/*
 * Models one read of a device value. A read either succeeds with a value that keeps its kind
 * (text, string list, float or flag) or fails with one of three reasons.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

/** The value a [DeviceParameter] read, or why it has none. */
sealed class DeviceParameterResult {

    sealed class Success : DeviceParameterResult() {
        data class StringValue(val value: String) : Success()
        data class StringsListValue(val value: List<String>) : Success()
        data class FloatValue(val value: Float) : Success()
        data class BooleanValue(val value: Boolean) : Success()
    }

    data class Failure(val reason: Reason) : DeviceParameterResult() {
        enum class Reason { NULL_OR_BLANK, MISSING_PERMISSION, UNSUPPORTED_API_LEVEL }
    }
}
