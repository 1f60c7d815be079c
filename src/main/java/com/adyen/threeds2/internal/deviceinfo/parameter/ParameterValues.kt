package com.adyen.threeds2.internal.deviceinfo.parameter

import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Failure
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Success

// How the parameters turn what they read into a result.

/** A flag as the settings store it, "1" or "0", or as "true" or "false"; anything else is null. */
fun String.toBooleanOrNull(): Boolean? = when (trim()) {
    "1" -> true
    "0" -> false
    else -> trim().toBooleanStrictOrNull()
}

/** Flags, floats and string lists keep their kind; other values are reported as text. Null or blank text fails. */
internal fun resultOf(value: Any?): DeviceParameterResult = when (value) {
    null -> Failure(Failure.Reason.NULL_OR_BLANK)
    is Boolean -> Success.BooleanValue(value)
    is Float -> Success.FloatValue(value)
    is List<*> -> Success.StringsListValue(value.filterNotNull().map { it.toString() })
    else -> value.toString().let {
        if (it.isBlank()) Failure(Failure.Reason.NULL_OR_BLANK) else Success.StringValue(it)
    }
}

/** A read that the system may refuse with a SecurityException: that refusal is MISSING_PERMISSION. */
internal inline fun readGuarded(read: () -> Any?): DeviceParameterResult =
    try {
        resultOf(read())
    } catch (e: SecurityException) {
        Failure(Failure.Reason.MISSING_PERMISSION)
    }

/** Reads only when the app holds [permission]. */
internal inline fun PermissionChecker.readWith(permission: String, read: () -> Any?): DeviceParameterResult =
    if (checkPermission(permission)) readGuarded(read) else Failure(Failure.Reason.MISSING_PERMISSION)

/** Reads only on devices of API [level] or later. */
internal inline fun sinceApi(level: Int, read: () -> DeviceParameterResult): DeviceParameterResult =
    if (Build.VERSION.SDK_INT >= level) read() else Failure(Failure.Reason.UNSUPPORTED_API_LEVEL)
