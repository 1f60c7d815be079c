/*
 * Checks the trip from JSON text through decodeToJsonObject and toJSONObject into org.json
 * objects. Strings, booleans and nested objects and arrays keep their shape, while numbers and
 * null come back as strings. A top-level array and truncated text each raise
 * IllegalArgumentException.
 */
package com.adyen.threeds2.internal.api

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonExtensionsTest {
    @Test
    fun nestedValuesConvert() {
        val json = """{"messageType":"CRes","acsCounterAtoS":"001","done":true,"quoted":"false","amount":12.50,
            "challenge":{"image":{"medium":"m.png"},"options":[{"id":1},["a",false],null]}}"""
            .decodeToJsonObject().toJSONObject()

        assertEquals("CRes", json.getString("messageType"))
        assertEquals("001", json.get("acsCounterAtoS"))
        assertEquals(true, json.get("done"))
        // The quoted "false" comes back as the Boolean false, not as a string.
        assertEquals(false, json.get("quoted"))
        // The number keeps its source text "12.50" rather than being parsed down to 12.5.
        assertEquals("12.50", json.get("amount"))
        val challenge = json.get("challenge") as JSONObject
        assertEquals("m.png", challenge.getJSONObject("image").getString("medium"))
        val options = challenge.getJSONArray("options")
        assertEquals("1", options.getJSONObject(0).get("id"))
        assertEquals(false, options.getJSONArray(1).get(1))
        // A JSON null inside an array becomes the string "null".
        assertEquals("null", options.get(2))
    }

    @Test
    fun arrayOrMalformedTextIsRefused() {
        assertThrows(IllegalArgumentException::class.java) { "[1,2]".decodeToJsonObject() }
        assertThrows(IllegalArgumentException::class.java) { "{\"a\":".decodeToJsonObject() }
    }
}
