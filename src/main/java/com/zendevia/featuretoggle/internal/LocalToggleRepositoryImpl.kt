/*
 * Persists the toggle set in key-value storage as one JSON array string under a fixed key, and
 * rebuilds it on load. saveToggles replaces any previous value. loadToggles returns an empty set
 * when the stored text is empty or cannot be parsed.
 */
package com.zendevia.featuretoggle.internal

import com.zendevia.common.toList
import com.zendevia.featuretoggle.Toggle
import com.zendevia.storage.KeyValueStorage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class LocalToggleRepositoryImpl(
    private val keyValueStorage: KeyValueStorage,
    private val logger: ToggleLogger
) : LocalToggleRepository {

    override fun loadToggles(): Set<Toggle> {
        val jsonString = keyValueStorage.getString(FEATURE_TOGGLES_PREF_KEY)
        // Empty stored text is treated as nothing saved, so parsing is skipped.
        if (jsonString.isEmpty()) return emptySet()

        return try {
            val jsonArray = JSONArray(jsonString)
            jsonArray.toList().map {
                Toggle(
                    key = it.optString("key"),
                    value = it.optBoolean("value")
                )
            }.toSet()
        } catch (exception: JSONException) {
            logger.e(
                message = "Failed to parse feature toggles from local json string: $jsonString",
                exception = exception
            )
            // Removing the unparsable text makes later loads return empty at once instead of
            // failing and logging again.
            keyValueStorage.clearValue(FEATURE_TOGGLES_PREF_KEY)
            emptySet()
        }
    }

    override fun saveToggles(toggles: Set<Toggle>) {
        val jsonArray = JSONArray()
        toggles.forEach { toggle ->
            val jsonObject = JSONObject()
            jsonObject.put("key", toggle.key)
            jsonObject.put("value", toggle.value)
            jsonArray.put(jsonObject)
        }
        // Overwrites the stored array. Saving an empty set stores [], which loads back as an empty
        // set.
        keyValueStorage.setValue(FEATURE_TOGGLES_PREF_KEY, jsonArray.toString())
    }

    private companion object {
        const val FEATURE_TOGGLES_PREF_KEY = "FEATURE_TOGGLES_PREF_KEY"
    }
}
