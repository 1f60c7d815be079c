/*
 * Reads optional values from React Native bridge maps, falling back to a caller-given default when
 * the map is null, the key is absent, or the entry holds null. Arrays, maps and strings fall back
 * to null instead. Every accessor checks hasKey and isNull before calling the typed getter.
 */
package app.bridge

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

object ReadableMapUtils {
    @JvmStatic
    fun parseIntOrDefault(value: String?, defaultValue: Int): Int {
        // A null string returns the default at once. Other text goes to toInt, which rejects
        // padded text, decimals and values outside Int range, so " 5", "1.5" and "3000000000" all
        // yield defaultValue.
        if (value == null) {
            return defaultValue
        }

        var result = defaultValue
        try {
            result = value.toInt()
        } catch (ignored: Exception) {
        }

        return result
    }

    @JvmStatic
    fun getArray(map: ReadableMap?, key: String?): ReadableArray? =
        map?.let {
            // When the map is non-null, the key must be non-null, because key!! throws a
            // NullPointerException. A null map returns before the key is touched.
            if (map.hasKey(key!!) && !map.isNull(key)) {
                map.getArray(key)
            } else {
                null
            }
        }

    @JvmStatic
    fun getBoolean(
        map: ReadableMap?,
        key: String?,
        defaultValue: Boolean,
    ): Boolean = map?.let {
        // The trailing elvis only covers a null map. The inner else supplies the default for an
        // absent or null entry.
        if (map.hasKey(key!!) && !map.isNull(key)) {
            map.getBoolean(key)
        } else {
            defaultValue
        }
    } ?: defaultValue

    @JvmStatic
    fun getDouble(
        map: ReadableMap?,
        key: String?,
        defaultValue: Double,
    ): Double =
        map?.let {
            if (map.hasKey(key!!) && !map.isNull(key)) {
                map.getDouble(key)
            } else {
                defaultValue
            }
        } ?: defaultValue

    @JvmStatic
    fun getFloat(
        map: ReadableMap?,
        key: String?,
        defaultValue: Float,
    ): Float =
        map?.let {
            if (map.hasKey(key!!) && !map.isNull(key)) {
                // The value is read as a double and narrowed, so digits beyond Float precision are
                // lost.
                map.getDouble(key).toFloat()
            } else {
                defaultValue
            }
        } ?: defaultValue

    @JvmStatic
    fun getInt(
        map: ReadableMap?,
        key: String?,
        defaultValue: Int,
    ): Int =
        map?.let {
            if (map.hasKey(key!!) && !map.isNull(key)) {
                map.getInt(key)
            } else {
                defaultValue
            }
        } ?: defaultValue

    @JvmStatic
    fun getMap(
        map: ReadableMap?,
        key: String?,
    ): ReadableMap? =
        map?.let {
            if (map.hasKey(key!!) && !map.isNull(key)) {
                map.getMap(key)
            } else {
                null
            }
        }

    @JvmStatic
    fun getString(
        map: ReadableMap?,
        key: String?,
    ): String? = getStringOrDefault(map, key, null)

    @JvmStatic
    fun getStringOrDefault(
        map: ReadableMap?,
        key: String?,
        defaultValue: String?,
    ): String? = if (map != null && map.hasKey(key!!) && !map.isNull(key)) {
        map.getString(key)
    } else {
        defaultValue
    }
}
