package app.settings

import config.Settings

/** The settings in force until others are given. */
object DefaultSettingsData : Settings
