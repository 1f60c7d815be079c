package com.adyen.threeds2.internal.deviceinfo.parameter

/** Whether the app holds a permission (DefaultPermissionChecker asks the system). */
interface PermissionChecker {
    fun checkPermission(permission: String): Boolean
}
