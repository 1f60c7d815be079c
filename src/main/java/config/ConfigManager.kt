package config

import android.content.Context
import app.telemetry.DeviceInfo
import config.flags.ConfigSource

/** The analytics SDK's settings: its preferences and the remote configuration. One per process. */
class ConfigManager private constructor(private val context: Context) {
    val preferences = PreferencesStore(context)
    val configSource = ConfigSource(preferences)
    val deviceInfo = DeviceInfo(context)

    fun featureFlags(): ConfigSource = configSource

    /** The project's client configuration (the remote config's "client" object), once downloaded. */
    fun getClientConfig() = configSource.cachedConfig()?.optJSONObject("client")

    companion object {
        @Volatile
        private var instance: ConfigManager? = null

        /** The instance made by [create], or null before. */
        @JvmStatic
        fun getInstance(): ConfigManager? = instance

        /** The instance of this application (a new application, as in a new test, gets a new one). */
        @JvmStatic
        @Synchronized
        fun create(context: Context): ConfigManager =
            instance?.takeIf { it.context === context.applicationContext }
                ?: ConfigManager(context.applicationContext).also { instance = it }
    }
}
