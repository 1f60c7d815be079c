package com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure

/** Written for the gap (issue 21): whether the app may install packages (DefaultPackageManager asks the system). */
interface PackageManager {
    fun canRequestPackageInstalls(): Boolean
}
