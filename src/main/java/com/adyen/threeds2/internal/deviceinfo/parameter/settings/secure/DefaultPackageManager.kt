/*
 * Answers whether the app may request package installs by asking the application's Android package
 * manager directly.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure

import android.app.Application

class DefaultPackageManager(
    val application: Application
) : PackageManager {

    override fun canRequestPackageInstalls(): Boolean = application.packageManager.run {
        canRequestPackageInstalls()
    }
}
