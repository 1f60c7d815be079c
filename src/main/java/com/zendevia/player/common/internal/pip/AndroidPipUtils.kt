/*
 * Answers two picture-in-picture questions from the platform: whether the device declares the PiP
 * system feature, and whether the PiP app-op is currently allowed for this app's own uid and
 * package.
 */
package com.zendevia.player.common.internal.pip

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process

internal class AndroidPipUtils(
    private val context: Context
) {

    fun isPipAllowedInSettings(): Boolean {
        // Below API 26 the app-op is not queried at all and the answer is always false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appOpsManager = context
                .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
            val isPipAllowedInSettings = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the unsafe variant of the check is used. Both branches treat a
                // missing AppOpsManager, or any mode other than MODE_ALLOWED, as not allowed.
                appOpsManager != null && appOpsManager.unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    Process.myUid(),
                    context.packageName
                ) == AppOpsManager.MODE_ALLOWED
            } else {
                appOpsManager != null && appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    Process.myUid(),
                    context.packageName
                ) == AppOpsManager.MODE_ALLOWED
            }
            isPipAllowedInSettings
        } else {
            false
        }
    }

    fun isPipSupported(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }
}
