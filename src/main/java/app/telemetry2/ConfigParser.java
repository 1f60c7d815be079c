package app.telemetry2;

import org.json.JSONArray;

public abstract class ConfigParser {
    /** True when a feature's priority switches it on. */
    public static boolean isServerErrorCode(int priority) {
        return priority > 0;
    }

    /** The JSON array held under key, or null when the key is absent or not an array. */
    public static JSONArray getConfigArray(KeyValue[] keys, String key) {
        if (keys == null) return null;
        for (KeyValue kv : keys) {
            if (key.equals(kv.key)) {
                try {
                    return new JSONArray(kv.value);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }
}
