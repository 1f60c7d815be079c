/*
 * Decides whether a named feature flag is on: false with no config manager; with the
 * developer-override preference set, membership in the override string set decides; otherwise the
 * manager's feature flags decide.
 */
@file:JvmName("FeatureFlags")

package config.flags

import config.ConfigManager
import config.PreferenceKeys

fun isFeatureEnabled(
    configManager: ConfigManager?,
    featureFlagName: String,
): Boolean {
    if (configManager == null)
        return false
    // With overrides on, a flag missing from the set counts as off even if enabled remotely.
    return if (configManager
            .preferences
            .getBoolean(
                PreferenceKeys.DEVELOPER_OVERRIDE_FEATURE_FLAGS_ENABLED,
                false,
            )
    ) {
        (configManager
            .preferences
            .getStringSet(
                PreferenceKeys.DEVELOPER_OVERRIDE_FEATURE_FLAGS_STATES,
                emptySet(),
            ) ?: emptySet())
            .contains(
                featureFlagName
            )
    } else {
        configManager.featureFlags().isEnabled(featureFlagName)
    }
}
