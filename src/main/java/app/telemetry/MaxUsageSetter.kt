/*
 * Callable that stores an integer from the settings screen as the session replay limit on
 * UI-thread milliseconds.
 */
package app.telemetry

import config.PreferenceKeys

internal class MaxUsageSetter(
    private val owner: SettingsFragment
) : (Int) -> Unit {

    override operator fun invoke(value: Int) {
        owner
            .settingsViewModel
            .preferences
            .putInt(PreferenceKeys.DEVELOPER_SESSION_REPLAY_MAXIMUM_USAGE_ON_UI_THREAD_IN_MILLI_SEC, value)
    }
}
