/*
 * Stores the given flag in the host's preferences under the default-masking key.
 */
package app.telemetry

import config.PreferenceKeys

class NorlaVoMaskingSetter(private val host: SettingsFragment) : (Boolean) -> Unit {
    override fun invoke(status: Boolean) {
        host.settingsViewModel.preferences.putBoolean(PreferenceKeys.SESSION_REPLAY_DEFAULT_MASKING, status)
    }
}
