/*
 * Thin wrapper over one private SharedPreferences file. Each getter returns the stored value or
 * the given default. Each setter uses apply, which updates memory at once and writes to disk in
 * the background.
 */
package config

import android.content.Context

/** The analytics SDK's preferences: one SharedPreferences file, written at once (apply). */
class PreferencesStore(context: Context) {
    /**
     * Every PreferencesStore opens the file by the same name, so all instances in the process
     * share the same data.
     */
    private val prefs = context.getSharedPreferences("solraren_preferences", Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getInt(key: String, default: Int) = prefs.getInt(key, default)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun getString(key: String, default: String?): String? = prefs.getString(key, default)
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    fun getStringSet(key: String, default: Set<String>?): Set<String>? = prefs.getStringSet(key, default)
    fun putStringSet(key: String, value: Set<String>) = prefs.edit().putStringSet(key, value).apply()
    fun remove(key: String) = prefs.edit().remove(key).apply()
}
