/*
 * Callable that writes a boolean into the settings fragment's preferences under the local session
 * replay mode key.
 */
package app.telemetry

import config.PreferenceKeys

internal class LocalReplayModeSetter(
    private val owner: SettingsFragment
) : (Boolean) -> Unit {

    override operator fun invoke(value: Boolean) {
        owner
            .settingsViewModel
            .preferences
            .putBoolean(PreferenceKeys.LOCAL_SESSION_REPLAY_MODE, value)
    }
}
