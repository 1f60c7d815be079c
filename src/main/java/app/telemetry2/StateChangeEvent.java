package app.telemetry2;

import app.telemetryapi.EventType;

import org.json.JSONObject;

/** A change of the client's state, named by its type: "app/active", "app/accountId", else "app/state". */
public final class StateChangeEvent extends JsonEvent {
    public final EventType type;

    public StateChangeEvent(long timestamp, EventType type) {
        super("app/state", timestamp, new JSONObject());
        this.type = type;
    }

    @Override
    public String getEventName() {
        switch (ActionCodeMap.$SwitchMap$app$telemetryapi$EventType[type.ordinal()]) {
            case 1: return "app/active";
            case 2: return "app/accountId";
            default: return name;
        }
    }
}
