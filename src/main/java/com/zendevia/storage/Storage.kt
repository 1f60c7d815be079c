/*
 * Wraps one private SharedPreferences file in typed getters and setters. CacheWindowManager builds
 * on it: it stores the window's start time under one key and compares the clock against that time.
 */
package com.zendevia.storage

import android.content.Context

/** The SDK's small persistent settings (SharedPreferences). */
class KeyValueStorage(context: Context, name: String = "fw_sdk_storage") {
    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * A stored value can still come back null, so the default is applied again.
     */
    fun getString(key: String, default: String): String = preferences.getString(key, default) ?: default

    fun getString(key: String): String = getString(key, "")

    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun getLong(key: String, default: Long): Long = preferences.getLong(key, default)

    /**
     * apply() commits asynchronously, so this returns before the value reaches disk, although
     * reads through the same preferences see it at once.
     */
    fun setValue(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun setValue(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun setValue(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun clearValue(key: String) = preferences.edit().remove(key).apply()
}

/** Tells whether the cache window (e.g. of the image cache) is over, from the stored time it began. */
class CacheWindowManager(
    private val storage: KeyValueStorage,
    private val windowMillis: Long,
    private val now: () -> Long = System::currentTimeMillis,
) {
    /**
     * With no stored start, the default of 0 makes the window count as expired on first use. For
     * example, a 1000 ms window that started at 5000 is expired at 6000, since 1000 >= 1000.
     */
    fun isCacheWindowExpired(): Boolean = now() - storage.getLong(CACHE_WINDOW_START_KEY, 0L) >= windowMillis

    fun updateCacheWindow() = storage.setValue(CACHE_WINDOW_START_KEY, now())

    private companion object {
        const val CACHE_WINDOW_START_KEY = "cache_window_start_millis"
    }
}
