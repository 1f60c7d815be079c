package app.telemetry2;

import org.json.JSONArray;

/** Says which fields of an event to fill: those listed under the feature's "fields" key, all if none. */
public final class EventNameFilter {
    private final JSONArray fields;

    public EventNameFilter(FeatureConfig config) {
        this.fields = config == null ? null : ConfigParser.getConfigArray(config.keysOverride, "fields");
    }

    public boolean isFlagged(String field) {
        if (fields == null) return true;
        for (int i = 0; i < fields.length(); i++) {
            if (field.equals(fields.optString(i))) return true;
        }
        return false;
    }
}
