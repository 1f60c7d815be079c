package config.flags

import config.PreferenceKeys
import config.PreferencesStore
import org.json.JSONObject

/**
 * The remote configuration of the analytics SDK, kept in the preferences once downloaded
 * (configdownload). The base URL of the config and collector servers is the setting
 * "solraren.baseUrl".
 */
class ConfigSource(private val preferences: PreferencesStore) {
    val baseUrl: String get() = System.getProperty("solraren.baseUrl") ?: "https://config.solraren.example"

    fun cachedConfig(): JSONObject? = preferences.getString(PreferenceKeys.CACHED_CONFIG, null)?.let(::JSONObject)

    fun store(config: JSONObject) = preferences.putString(PreferenceKeys.CACHED_CONFIG, config.toString())

    /** A flag of the config's "featureFlags" object; off while there is no config. */
    fun isEnabled(featureFlagName: String) =
        cachedConfig()?.optJSONObject("featureFlags")?.optBoolean(featureFlagName, false) ?: false

    fun getProjectConfiguration(): ProjectConfiguration? = cachedConfig()?.let(::ProjectConfiguration)
}

/** The project's part of the config. */
class ProjectConfiguration(private val json: JSONObject) {
    /** The session-replay section ("replay"). */
    fun replayConfiguration(): ReplayConfiguration? = json.optJSONObject("replay")?.let(::ReplayConfiguration)
}

class ReplayConfiguration(private val json: JSONObject) {
    /** The collector's base URL ("endpoint"). */
    fun endpoint(): String? = json.optString("endpoint").ifEmpty { null }
}

/** Waits for the first config; cancelled by [RemoteConfigLoader] once one is cached. */
fun interface ConfigRetrieverCallback {
    fun cancel()
}
