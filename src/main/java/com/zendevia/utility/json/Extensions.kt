/*
 * Lets a for loop walk a JSONArray, casting each element to JSONObject as it is reached.
 */
package com.zendevia.utility.json

import org.json.JSONArray
import org.json.JSONObject

internal const val NULL = "null"

internal operator fun JSONArray.iterator(): Iterator<JSONObject> =
    (0 until length()).asSequence().map { get(it) as JSONObject }.iterator()
