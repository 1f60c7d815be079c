/*
 * Builds the session replay upload URL once, at construction, from a preference override or
 * otherwise the project configuration's endpoint.
 */
package app.telemetry

import config.flags.ConfigSource
import config.PreferenceKeys
import config.PreferencesStore

internal class RecordingUrlBuilder(
    configuration: ConfigSource,
    preferencesStore: PreferencesStore,
) {
    val recordingUrl: String =
        buildString {
            val storedUrl = preferencesStore.getString(PreferenceKeys.DEVELOPER_SESSION_REPLAY_URL, "from_configuration")
            append(
                if (storedUrl == "from_configuration") {
                    configuration
                        .getProjectConfiguration()
                        ?.replayConfiguration()
                        ?.endpoint()
                        .orEmpty()
                } else {
                    storedUrl.orEmpty()
                },
            )
            // Appended even when the base is empty, leaving only the path.
            append("/v2/recording-mobile")
        }
}
