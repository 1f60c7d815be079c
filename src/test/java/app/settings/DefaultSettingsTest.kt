/*
 * Checks that the default snapshot pairs the defaults version with the default settings data,
 * compared by equality.
 */
package app.settings

import config.SettingsSnapshot
import org.junit.Assert.assertEquals
import org.junit.Test

class DefaultSettingsTest {
    @Test
    fun snapshotHoldsTheDefaultSettingsAndVersion() {
        assertEquals(SettingsSnapshot(defaults.Defaults.VERSION, DefaultSettingsData), DefaultSettings.INSTANCE.getSnapshot())
    }
}
