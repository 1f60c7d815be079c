package app.telemetry2;

import org.json.JSONObject;

/** An event that can also give its JSON with private fields left out. */
public interface SanitizedEvent extends Event {
    JSONObject toSanitizedJson();
}
