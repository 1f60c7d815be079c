/*
 * Converts between kotlinx.serialization JSON trees and org.json objects: a string is parsed into
 * a JsonObject, which toJSONObject and toJSONArray then copy recursively, each calling the other
 * for nested containers. Booleans keep their type, while numbers and JSON null are stored as their
 * text, so 5 becomes "5" and null becomes "null".
 */
package com.adyen.threeds2.internal.api

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uses the default Json instance, so malformed text or a top-level value that is not an object
 * makes this throw instead of returning.
 */
@Throws(SerializationException::class, IllegalArgumentException::class)
internal fun String.decodeToJsonObject(): JsonObject = Json.decodeFromString(JsonObject.serializer(), this)

/**
 * Converts this JsonObject to an org.json JSONObject; booleans stay Boolean,
 * other primitives become their string content.
 */
internal fun JsonObject.toJSONObject(): JSONObject {
    val thisJSONObject: JSONObject = JSONObject()
    // mapValues only drives the iteration; its resulting map is discarded, and each entry is
    // written into thisJSONObject instead.
    mapValues { (key, value) ->
        val jsonValue: Any? = when (value) {
            is JsonPrimitive -> {
                value.booleanOrNull ?: value.content
            }
            is JsonObject -> {
                value.toJSONObject()
            }
            is JsonArray -> {
                value.toJSONArray()
            }
            else -> {
                null
            }
        }
        thisJSONObject.put(key, jsonValue)
    }
    return thisJSONObject
}

private fun JsonArray.toJSONArray(): JSONArray {
    val jsonArray: JSONArray = JSONArray()
    forEach { arrayValue: JsonElement ->
        val jsonValue: Any? = when (arrayValue) {
            is JsonPrimitive -> {
                arrayValue.booleanOrNull ?: arrayValue.content
            }
            is JsonObject -> {
                arrayValue.toJSONObject()
            }
            is JsonArray -> {
                arrayValue.toJSONArray()
            }
            else -> {
                null
            }
        }
        // Appends in source order, so indices match those of the JsonArray.
        jsonArray.put(jsonValue)
    }
    return jsonArray
}
