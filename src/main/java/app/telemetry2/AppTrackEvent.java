package app.telemetry2;

import app.telemetryapi.EventType;

import org.json.JSONException;
import org.json.JSONObject;

/** An "app/track" event: a tracking type with one string value (e.g. REFERRER with the launch URI). */
public final class AppTrackEvent extends JsonEvent {
    public AppTrackEvent(long timestamp, EventType type, String value) {
        super("app/track", timestamp, new JSONObject());
        try {
            data.put("type", type.name());
            data.put("value", value);
        } catch (JSONException e) {
        }
    }
}
