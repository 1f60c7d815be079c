package com.adyen.threeds2.internal.deviceinfo.parameter.settings

import android.app.Application

/** One table of the system settings, read by key (null when the key is not set). */
interface Settings {
    operator fun get(key: String): String?
}

class SystemSettings(private val application: Application) : Settings {
    override fun get(key: String): String? =
        android.provider.Settings.System.getString(application.contentResolver, key)
}

class SecureSettings(private val application: Application) : Settings {
    override fun get(key: String): String? =
        android.provider.Settings.Secure.getString(application.contentResolver, key)
}

class GlobalSettings(private val application: Application) : Settings {
    override fun get(key: String): String? =
        android.provider.Settings.Global.getString(application.contentResolver, key)
}
