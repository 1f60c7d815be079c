package config

/** A set of the app's settings. */
interface Settings

/** The settings of one version. */
data class SettingsSnapshot(val version: Int, val settings: Settings)

/** Hands out the settings and their version. */
interface SettingsProvider {
    val version: Int
    val settings: Settings

    fun getSnapshot(): SettingsSnapshot = SettingsSnapshot(version, settings)
}

/** Told of settings changes. */
interface SettingsListener

/** Reads settings. */
interface SettingsReader

/** Writes settings. */
interface SettingsWriter
