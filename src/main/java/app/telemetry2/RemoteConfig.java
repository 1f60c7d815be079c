/*
 * Parses the remote property file into an enabled flag and a map of FeatureConfig keyed by feature
 * name. State is set only during construction, and lookups never change it.
 */
package app.telemetry2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remote property file: {"enabled": bool, "features": {name: {"priority": int, "keys": {key: value}}}}.
 * Key values are kept as strings (arrays and objects as their JSON). The empty config is disabled.
 */
public final class RemoteConfig {
    private final boolean enabled;
    private final Map<String, FeatureConfig> features = new HashMap<>();

    public RemoteConfig() {
        this.enabled = false;
    }

    public RemoteConfig(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // A missing or non-boolean "enabled" counts as disabled.
        this.enabled = root.optBoolean("enabled", false);
        JSONObject all = root.optJSONObject("features");
        // With no features object the config holds only the flag, and getFeature returns null for
        // every name.
        if (all == null) return;
        for (Iterator<String> names = all.keys(); names.hasNext(); ) {
            String name = names.next();
            // getJSONObject throws when a feature is not an object, which fails the whole parse.
            JSONObject feature = all.getJSONObject(name);
            JSONObject keys = feature.optJSONObject("keys");
            // The array is sized to the key count, so the loop below fills it exactly; a feature
            // with no keys gets an empty array.
            KeyValue[] values = new KeyValue[keys == null ? 0 : keys.length()];
            int i = 0;
            for (Iterator<String> k = keys == null ? null : keys.keys(); k != null && k.hasNext(); ) {
                String key = k.next();
                // Numbers and booleans become text as well; for example, 5 is stored as "5".
                values[i++] = new KeyValue(key, String.valueOf(keys.get(key)));
            }
            // A missing priority gives 0, which FeatureConfig reports as unset, so the feature
            // counts as off.
            features.put(name, new FeatureConfig(feature.optInt("priority", 0), values));
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public FeatureConfig getFeature(String name) {
        return features.get(name);
    }
}
