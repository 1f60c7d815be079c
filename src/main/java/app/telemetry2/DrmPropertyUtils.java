package app.telemetry2;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers for the config entries naming settings and properties to read ({name, type, def, enabled, key}). */
public abstract class DrmPropertyUtils {
    /** An entry is read unless it says "enabled": false. */
    public static boolean isValidSetting(JSONObject entry) {
        return entry.optBoolean("enabled", true);
    }

    /** The entry's value under key as the type's boxed value, or null when absent or of another kind. */
    public static Object getDefault(String key, String type, JSONObject entry) {
        Object value = entry.opt(key);
        if (value == null || value == JSONObject.NULL) return null;
        switch (type) {
            case "str":
            case "prop":
                return value instanceof String ? value : null;
            case "bool":
                return value instanceof Boolean ? value : null;
            case "int":
                return value instanceof Number ? (Object) ((Number) value).intValue() : null;
            case "long":
                return value instanceof Number ? (Object) ((Number) value).longValue() : null;
            case "float":
                return value instanceof Number ? (Object) ((Number) value).floatValue() : null;
            default:
                return null;
        }
    }

    public static String toStringValue(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** Puts the value under the entry's "key" (else key, else name); a null value is put as JSON null. */
    public static void recordSetting(String name, Object value, String type, String key, JSONObject entry, JSONObject out) {
        try {
            String field = entry.optString("key", key == null ? name : key);
            out.put(field, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
        }
    }
}
