/*
 * Answers permission queries by asking the platform whether this application currently holds the
 * named permission.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

import android.app.Application
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

class DefaultPermissionChecker(private val application: Application) : PermissionChecker {
    /**
     * Returns true only when the check equals PERMISSION_GRANTED, so a denied permission gives
     * false.
     */
    override fun checkPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(
            application,
            permission
        ) == PackageManager.PERMISSION_GRANTED
}
