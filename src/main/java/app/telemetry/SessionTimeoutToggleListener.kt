/*
 * Saves each toggle change to the DEVELOPER_SESSION_TIMEOUT_TO_0 preference, with no other effect.
 */
package app.telemetry

import config.PreferenceKeys

class SessionTimeoutToggleListener(private val host: SettingsFragment) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        host.settingsViewModel.preferences.putBoolean(PreferenceKeys.DEVELOPER_SESSION_TIMEOUT_TO_0, enabled)
    }
}
