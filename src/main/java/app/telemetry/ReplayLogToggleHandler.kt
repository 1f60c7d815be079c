/*
 * Handles the session replay log toggle by storing the new value in preferences; when it is
 * disabled, it resets the log file's reader, writer and offset and deletes the file.
 */
package app.telemetry

import config.PreferenceKeys
import util.FileUtils

class ReplayLogToggleHandler(private val owner: SettingsFragment): (Boolean) -> Unit {

    override fun invoke(booleanValue: Boolean) {
        with(owner) {
            val preferences = settingsViewModel.preferences
            preferences.putBoolean(
                PreferenceKeys.DEVELOPER_SESSION_REPLAY_LOG_VIEWLIGHT_TREE,
                booleanValue
            )

            // Reset session replay log on disable
            if (!booleanValue) {
                val fileLog: LogFile = settingsViewModel.replayLogFile
                fileLog.writer = null
                fileLog.reader = null
                fileLog.offset = 0

                // The existence check skips deletion when no log file was written.
                if (fileLog.file.exists()) {
                    FileUtils.delete(fileLog.file)
                }
            }
        }
    }
}
