package data.location

import location.LocationTimeStore
import preferences.PreferenceStore

/**
 * This class stores the last time location was captured.
 */
class LocationTimePrefs(
    private val _prefs: PreferenceStore
) :  LocationTimeStore {

    /**
     * The last time location was captured.
     */
    override var lastLocationTime: Long
        get() = _prefs.getLong(
            "OneSignal",
            "OS_LAST_LOCATION_TIME",
            -600000L
        )!!
        set(value) {
            // Group and key must match the getter's exactly, or reads fall back to the negative
            // default instead of the saved time.
            _prefs.saveLong(
                "OneSignal",
                "OS_LAST_LOCATION_TIME",
                value
            )
        }
}
