package com.adyen.threeds2.internal.deviceinfo.parameter

/** Written for the gap (issue 21): whether the app holds a permission (DefaultPermissionChecker asks the system). */
interface PermissionChecker {
    fun checkPermission(permission: String): Boolean
}
