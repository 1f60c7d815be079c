/*
 * Reads the stored user id, kept as a JSON object whose "uid" field holds it, falling back to the
 * empty default whenever the value is missing, empty, unparsable or lacks that field.
 */
package app.telemetry

import logging.Logger
import config.PreferenceKeys
import config.PreferencesStore
import org.json.JSONException
import org.json.JSONObject

internal class UserIdStore(private val preferencesStore: PreferencesStore) {

    private val logger = Logger("UserId")
    private val defaultUserId = ""

    fun getUserId(): String {
        val idJson = try {
            val rawJson = preferencesStore.getString(PreferenceKeys.USER_ID, defaultUserId)
            // A null or empty value skips parsing, so an id that was never set logs no error.
            if (rawJson.isNullOrEmpty()) {
                null
            } else JSONObject(rawJson)

        } catch (e: JSONException) {
            logger.error("Cannot parse the user id.", e)
            null
        }

        return idJson?.optString("uid", defaultUserId) ?: defaultUserId
    }
}
