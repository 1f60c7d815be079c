package app.telemetry2;

import org.json.JSONObject;

/** An event the client sends: its type name, when it happened, and its JSON ({"type", "data"}). */
public interface Event {
    String getEventName();

    long getTimestamp();

    JSONObject toEventJson();

    JSONObject getDataJson();
}
