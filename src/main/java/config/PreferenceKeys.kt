/*
 * String constants naming entries in the single PreferencesStore file. Each value is the key the
 * data is saved under, so changing a value leaves data already saved under the old string
 * unreachable. Keys are not namespaced further, so two constants with the same string would share
 * one entry.
 */
package config

/** Keys of the analytics SDK's preferences ([PreferencesStore]). */
object PreferenceKeys {
    const val TRACKING_ENABLE = "tracking_enable"
    const val USER_ID = "user_id"
    const val USER_IDENTIFIER = "user_identifier"
    const val SESSION_REPLAY_DEFAULT_MASKING = "session_replay_default_masking"
    const val SESSION_REPLAY_FORCE_START = "session_replay_force_start"
    const val TELEMETRY_IS_FORCED_REPORT_SENT = "telemetry_is_forced_report_sent"
    const val URL_MASKING_PATTERNS = "url_masking_patterns"
    const val PRODUCT_ANALYTICS_ENVIRONMENT = "product_analytics_environment"
    /**
     * ConfigSource saves the downloaded config here as JSON text and parses it again on every
     * read. While the entry is absent, cachedConfig is null and every feature flag reads as off.
     */
    const val CACHED_CONFIG = "cached_config"
    const val LOCAL_LOG_VISUALIZER_MODE = "local_log_visualizer_mode"
    const val LOCAL_SESSION_REPLAY_MODE = "local_session_replay_mode"
    const val DEVELOPER_OVERRIDE_FEATURE_FLAGS_ENABLED = "developer_override_feature_flags_enabled"
    const val DEVELOPER_OVERRIDE_FEATURE_FLAGS_STATES = "developer_override_feature_flags_states"
    const val DEVELOPER_SESSION_REPLAY_URL = "developer_session_replay_url"
    const val DEVELOPER_SESSION_TIMEOUT_TO_0 = "developer_session_timeout_to_0"
    const val DEVELOPER_SESSION_REPLAY_FORCE_ANIMATION_DETECTION = "developer_session_replay_force_animation_detection"
    const val DEVELOPER_SESSION_REPLAY_LOG_VIEWLIGHT_TREE = "developer_session_replay_log_viewlight_tree"
    const val DEVELOPER_SESSION_REPLAY_MAXIMUM_USAGE_ON_UI_THREAD_IN_MILLI_SEC =
        "developer_session_replay_maximum_usage_on_ui_thread_in_milli_sec"
}
