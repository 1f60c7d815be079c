package app.consent

import android.content.Context
import android.content.SharedPreferences
import logging.EventLogger

/**
 * Overwrites in-memory flags and configs with values stored by FlagsSaver. A key absent from
 * storage keeps its current value.
 */
class FlagsLoader(private val context: Context) {

    fun load() {
        //read flag directly from local storage
        val sharedPref: SharedPreferences =
            context.getSharedPreferences("flagsAndConfigSP", Context.MODE_PRIVATE)

        // Falls back to "01" when no hash has been stored yet.
        ProcNetEntry.hashValue = sharedPref.getString("hashValue", "01") ?: "01"

        FeatureFlag.values().forEach { flag ->
            flag.enabled = sharedPref.getBoolean(flag.key, flag.enabled)
        }

        FlagsAndConfig.intConfigs.value.forEach { key ->
            key.value = sharedPref.getInt(key.key, key.value)
        }

        FlagsAndConfig.stringConfigs.value.forEach {
            val toStoreStringValue = sharedPref.getString(it.key, it.value)
            it.value = toStoreStringValue ?: it.value
        }

        EventLogger.log(
            16, 12000, FeatureFlag.summary + "\n" + FlagsAndConfig.label
        )
    }
}
