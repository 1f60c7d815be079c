package remote

import app.consent.FeatureFlag
import app.consent.FlagsAndConfig

/** Puts a received config in force; flags and settings it does not name keep their value. */
object ConfigApplier {
    fun applyConfig(config: RemoteConfig) {
        FeatureFlag.values().forEach { flag -> config.flags?.get(flag.key)?.let { flag.enabled = it } }
        FlagsAndConfig.intConfigs.value.forEach { setting -> config.intConfigs?.get(setting.key)?.let { setting.value = it } }
    }
}
