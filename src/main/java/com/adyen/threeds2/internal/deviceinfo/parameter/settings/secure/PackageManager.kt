package com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure

/** Whether the app may install packages (DefaultPackageManager asks the system). */
interface PackageManager {
    fun canRequestPackageInstalls(): Boolean
}
