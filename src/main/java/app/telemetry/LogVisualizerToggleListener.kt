/*
 * Handles a toggle change by saving the checked state under LOCAL_LOG_VISUALIZER_MODE and showing
 * or hiding the given view to match.
 */
package app.telemetry

import android.view.View
import config.PreferenceKeys

class LogVisualizerToggleListener(
    private val host: SettingsFragment,
    private val view: View
) : (Boolean) -> Unit {

    override fun invoke(isChecked: Boolean) {
        host.settingsViewModel.preferences.putBoolean(PreferenceKeys.LOCAL_LOG_VISUALIZER_MODE, isChecked)
        host.setViewVisibility(view, isChecked)
    }
}
