/*
 * Checks three pieces of player configuration. The first is a reflection parser that fills
 * @Json-annotated fields from a JSONObject and writes them back. The second is experiment
 * assignments overriding a configuration value. The third is a device config store that reads back
 * only files it wrote itself under its own directory.
 */
package com.amazonaws.ivs.player

import com.amazonaws.ivs.player.json.Json
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigurationTest {
    /**
     * Only annotated fields are mapped: maxBitrate uses the explicit key "max_bitrate" and is
     * required, while name and profiles are matched by field name; notInJson has no annotation and
     * keeps its default.
     */
    class Codec {
        @JvmField @Json("max_bitrate", required = true) var maxBitrate: Int? = null
        @JvmField @Json var name: String? = null
        @JvmField @Json var profiles: Array<String>? = null
        @JvmField var notInJson: String? = "kept"
    }

    @Test
    fun parsesAnnotatedFieldsAndWritesThemBack() {
        // notInJson is present in the JSON but must be ignored, so the field still reads "kept"
        // below.
        val json = JSONObject("""{"max_bitrate": 5000, "name": "avc", "profiles": ["main", "high"], "notInJson": "x"}""")
        val codec = ConfigurationParser.createConfigurationFromJson(json, Codec::class.java)!!
        assertEquals(5000, codec.maxBitrate)
        assertArrayEquals(arrayOf("main", "high"), codec.profiles)
        assertEquals("kept", codec.notInJson)
        val back = ConfigurationParser.createJsonFromConfiguration(codec)
        assertEquals(5000, back.getInt("max_bitrate"))
        assertEquals("avc", back.getString("name"))
        // Unannotated fields are also left out when writing.
        assertEquals(false, back.has("notInJson"))
        // Without max_bitrate the parse must throw JSONException whose message names the Kotlin
        // field maxBitrate, not the JSON key.
        try {
            ConfigurationParser.createConfigurationFromJson(JSONObject("""{"name": "avc"}"""), Codec::class.java)
            throw AssertionError("a required field was missing")
        } catch (e: JSONException) {
            assertEquals(true, e.message!!.contains("maxBitrate"))
        }
    }

    @Test
    fun experimentsSwitchTheResolutionFilterAndAreReported() {
        val configuration = Configuration()
        // A fresh Configuration has no resolution filter mode.
        assertNull(configuration.getString(Configuration.Group.ADAPTIVE_BITRATE, Configuration.KEY_RESOLUTION_FILTER_MODE))
        // The "treatment" assignment of the aspect-ratio experiment is what sets the mode to
        // "aspectRatio"; the device config entry is passed alongside it.
        configuration.overrideWith(Experiments(JSONObject("""{
            "resolution_filter_aspect_ratio_mode": {"assignment": "treatment"},
            "android_device_config": {"assignment": "control", "version": 2, "type": "device"}}""")))
        assertEquals("aspectRatio", configuration.getString(Configuration.Group.ADAPTIVE_BITRATE, Configuration.KEY_RESOLUTION_FILTER_MODE))
    }

    @Test
    fun deviceConfigFilesRoundTripAndRejectForeignOnes() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The store works in the "ivs" folder under filesDir, which the plain file below is
        // written into directly.
        val storage = DeviceConfigStorage(app, "ivs", 1L)
        assertEquals(true, storage.writeFile("config", "{\"a\":1}".toByteArray()))
        assertEquals("{\"a\":1}", storage.readFile("config")!!.decodeToString())
        java.io.File(app.filesDir, "ivs/plain").writeText("{\"a\":1}")
        // Bytes written straight to disk are not returned, only files that went through writeFile.
        assertNull(storage.readFile("plain"))
        // After a successful delete, reading the same name gives null.
        assertEquals(true, storage.deleteFile("config"))
        assertNull(storage.readFile("config"))
    }
}
