package reactsetup

import android.app.Activity
import android.content.Context
import shieldsettings.ShieldSettings

/**
 * Keeps the protection settings and the application context before React starts, so that the bridge
 * modules find them on their first call from JavaScript. Each activity hands over the settings in force, which
 * replace those kept before.
 */
object ReactBridgeSetup {
    @Volatile
    var settings: ShieldSettings.Settings? = null
        private set

    @Volatile
    var context: Context? = null
        private set

    fun setup(activity: Activity, settings: ShieldSettings.Settings) {
        this.context = activity.applicationContext
        this.settings = settings
    }
}
