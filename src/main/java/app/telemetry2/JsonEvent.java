/*
 * An Event backed by a JSONObject. Its JSON form is {"type": name, "data": copy of data}, and its
 * sanitized form is that same JSON.
 */
package app.telemetry2;

import org.json.JSONException;
import org.json.JSONObject;

/** An event of a given type name whose data object is filled before it is queued. */
public class JsonEvent implements SanitizedEvent {
    public final String name;
    public final long timestamp;
    public final JSONObject data;

    public JsonEvent(String name, long timestamp, JSONObject data) {
        this.name = name;
        this.timestamp = timestamp;
        this.data = data;
    }

    @Override
    public String getEventName() {
        return name;
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final JSONObject getDataJson() {
        try {
            // Reparsing the text gives a fresh object, so callers cannot change the event's own
            // data through it.
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final JSONObject toEventJson() {
        JSONObject json = new JSONObject();
        try {
            // Calls getEventName instead of reading name, so a subclass such as StateChangeEvent
            // can rename the type.
            json.put("type", getEventName());
            json.put("data", getDataJson());
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    public final JSONObject toSanitizedJson() {
        return toEventJson();
    }
}
