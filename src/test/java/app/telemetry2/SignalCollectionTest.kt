/*
 * Tests the collectors that read settings, system properties and location fields named by the
 * remote config. Each test installs its own RemoteConfig through remote(), so the collectors see
 * only that feature set. An entry gives a name and a type, and may add a default, a scope and an
 * output key. A feature at priority 0 turns collection off: the collector returns null, or the
 * event stays empty.
 */
package app.telemetry2

import android.location.Location
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The collectors read what the remote config names, with its defaults and field filters (a plain Application:
 * MainApplication would start the client, whose own config fetch would race these configs). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SignalCollectionTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Swaps the shared remote config while holding the SdkCore monitor, splicing the features text
     * into an enabled config.
     */
    private fun remote(features: String) {
        synchronized(SdkCore.INSTANCE) { SdkCore.INSTANCE.remoteConfig = RemoteConfig("""{"enabled": true, "features": $features}""") }
    }

    @Test
    fun deviceSettingsReadEachScopeAndTypeWithDefaultsAndSkipBadEntries() {
        Settings.Global.putInt(context.contentResolver, "adb_enabled", 1)
        // Cases: a global int that is present; a missing system long and float that fall back to
        // their defaults; a missing secure string written under its alias key; and a disabled
        // entry and an unknown scope, both left out.
        remote("""{"deviceSettings": {"priority": 1, "keys": {"settings": [
            {"name": "adb_enabled", "scope": "global", "type": "int", "def": 0},
            {"name": "no_long", "scope": "system", "type": "long", "def": 7},
            {"name": "no_float", "scope": "system", "type": "float", "def": "x"},
            {"name": "no_str", "scope": "secure", "type": "str", "def": "none", "key": "alias"},
            {"name": "off", "scope": "global", "type": "int", "enabled": false},
            {"name": "bad", "scope": "vendor", "type": "int"}]}}}""")
        val out = DeviceSettingsCollector.collect(context)!!
        assertEquals(setOf("adb_enabled", "no_long", "no_float", "alias"), out.keys().asSequence().toSet())
        assertEquals(1, out.getInt("adb_enabled"))
        assertEquals(7L, out.getLong("no_long"))
        // The float default "x" is not a number, so the value comes out as -1.0.
        assertEquals(-1.0, out.getDouble("no_float"), 0.0)
        assertEquals("none", out.getString("alias"))

        remote("""{"deviceSettings": {"priority": 0, "keys": {"settings": []}}}""")
        // At priority 0 the feature is off, and collect returns null rather than an empty object.
        assertNull(DeviceSettingsCollector.collect(context))
    }

    @Test
    fun systemPropsReadAndroidAndJavaPropertiesWithDefaults() {
        System.setProperty("telemetry2.test", "v")
        remote("""{"systemProps": {"priority": 1, "keys": {"props": [
            {"name": "ro.build.version.sdk", "type": "int", "def": 0},
            {"name": "no.such.long", "type": "long", "def": 5},
            {"name": "no.such.bool", "type": "bool", "def": true},
            {"name": "telemetry2.test", "type": "prop"},
            {"name": "x", "type": "double"}]}}}""")
        val out = SystemPropsCollector.collectSystemProps()!!
        // The int type reads the Android property; 35 is the SDK level this Robolectric run
        // reports.
        assertEquals(35, out.getInt("ro.build.version.sdk"))
        assertEquals(5L, out.getLong("no.such.long"))
        assertTrue(out.getBoolean("no.such.bool"))
        // The prop type reads the Java system property set above.
        assertEquals("v", out.getString("telemetry2.test"))
        // An unsupported type such as double leaves its entry out.
        assertFalse(out.has("x"))
    }

    @Test
    fun locationEventFillsOnlyTheConfiguredFieldsAndIsSkippedWhenTheFeatureIsOff() {
        // Only the three listed fields should be written.
        remote("""{"app/location": {"priority": 1, "keys": {"fields": ["latitude", "isMocked", "mockLocationAppsCount"]}}}""")
        val location = Location("gps").apply { latitude = 52.5; longitude = 13.4; isMock = true }
        val event = LocationEvent(1L)
        assertTrue(event.addLocationProps(context, location))
        // Each value is stored as text, and with no mock location apps in the test environment the
        // count is 0.
        assertEquals("""{"latitude":"52.5","isMocked":"true","mockLocationAppsCount":"0"}""", event.dataJson.toString())

        remote("""{"app/location": {"priority": 0}}""")
        val off = LocationEvent(1L)
        // With the feature at priority 0, addLocationProps returns false and writes nothing.
        assertFalse(off.addLocationProps(context, location))
        assertEquals(0, off.dataJson.length())
    }
}
