/*
 * Builds the bundled default toggle set by reading a raw JSON array resource whose elements each
 * hold a key string and a value boolean.
 */
package com.zendevia.featuretoggle.internal

import android.content.Context
import com.zendevia.common.toList
import com.zendevia.featuretoggle.R
import com.zendevia.featuretoggle.Toggle
import org.json.JSONArray

internal class DefaultToggleRepositoryImpl(
    private val context: Context
) : DefaultToggleRepository {

    override fun loadDefaultToggles(): Set<Toggle> {
        val inputStream = context.resources.openRawResource(R.raw.feature_toggles_default)
        val jsonString = inputStream.bufferedReader().use { it.readText() }
        inputStream.close()

        val jsonArray = JSONArray(jsonString)
        return jsonArray.toList().map {
            // optString and optBoolean return an empty key or false for a missing field instead of
            // throwing.
            Toggle(
                key = it.optString("key"),
                value = it.optBoolean("value")
            )
        }
            .toSet()
    }
}
