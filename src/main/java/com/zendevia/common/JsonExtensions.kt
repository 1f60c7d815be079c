package com.zendevia.common

import org.json.JSONArray
import org.json.JSONObject

// Moved from CommonExtensions.kt, which waits for the feed models: the feature toggles need it now.
internal fun JSONArray.toList(): List<JSONObject> = arrayListOf<JSONObject>().also { list ->
    (0 until this.length()).forEach { index ->
        list.add(optJSONObject(index))
    }
}
