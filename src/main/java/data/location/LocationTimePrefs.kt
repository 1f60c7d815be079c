// The interface is internal to the push SDK, whose own copy of this class implements it.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package data.location

import com.onesignal.location.internal.preferences.ILocationPreferencesService
import com.onesignal.core.internal.preferences.IPreferencesService

/**
 * This class stores the last time location was captured.
 */
class LocationTimePrefs(
    private val _prefs: IPreferencesService
) :  ILocationPreferencesService {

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
