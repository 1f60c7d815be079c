package app.consent

import android.content.Context
import android.content.SharedPreferences
import logging.EventLogger

/**
 * Writes every flag, int config, string config and the hash under the same keys FlagsLoader reads.
 */
class FlagsSaver(private val context: Context) {

    fun save() {
        val sharedPref: SharedPreferences =
            context.getSharedPreferences("flagsAndConfigSP", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPref.edit()

        FeatureFlag.values().forEach {
            editor.putBoolean(it.key, it.enabled)
        }
        FlagsAndConfig.intConfigs.value.forEach {
            editor.putInt(it.key, it.value)
        }

        FlagsAndConfig.stringConfigs.value.forEach {
            editor.putString(it.key, it.value)
        }
        editor.putString(
            "hashValue", ProcNetEntry.hashValue
        )
        // apply() writes asynchronously, so the log below may run before the data reaches disk.
        editor.apply()

        EventLogger.log(16, 12001)
    }
}
