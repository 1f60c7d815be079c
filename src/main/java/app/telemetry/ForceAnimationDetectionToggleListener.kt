/*
 * Writes each toggle value straight into the host fragment's preferences under the
 * force-animation-detection developer key.
 */
package app.telemetry

import config.PreferenceKeys

class ForceAnimationDetectionToggleListener(private val host: SettingsFragment) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        host.settingsViewModel.preferences.putBoolean(
            PreferenceKeys.DEVELOPER_SESSION_REPLAY_FORCE_ANIMATION_DETECTION,
            value,
        )
    }
}
