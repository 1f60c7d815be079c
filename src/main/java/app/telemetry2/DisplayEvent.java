/*
 * Holds a timestamp and a mutable JSON payload for an app/display event and exposes them through
 * SanitizedEvent. The event JSON wraps a copy of the payload under "data", with "type" set to the
 * event name, and the sanitized form is the same JSON.
 */
package app.telemetry2;

import org.json.JSONException;
import org.json.JSONObject;

public final class DisplayEvent implements SanitizedEvent
{
    public final JSONObject data;
    public final long timestamp;
    
    @Override
    public final String getEventName() {
        return "app/display";
    }
    
    @Override
    public final JSONObject toEventJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", this.getEventName());
            jsonObject.put("data", this.getDataJson());
        }
        catch (JSONException ex) {
            DisplayEvent.class.toString();
        }
        return jsonObject;
    }
    
    @Override
    public final JSONObject getDataJson() {
        try {
            // Round-trips the payload through a string so the caller gets a separate copy, and
            // later puts to data do not change it. On a parse failure an error event is sent and
            // null is returned.
            return new JSONObject(this.data.toString());
        }
        catch (JSONException e) {
            EventClient.INSTANCE.sendErrorEvent(String.format("Failed converting to JSON event %s", "app/display"), e.toString());
            return null;
        }
    }
    
    @Override
    public final JSONObject toSanitizedJson() {
        return this.toEventJson();
    }
    
    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }
    
    public DisplayEvent(final long timestamp) {
        this(timestamp, new JSONObject());
    }
    
    public DisplayEvent(final long timestamp, final JSONObject data) {
        this.timestamp = timestamp;
        this.data = data;
    }
}
