package app.telemetryapi;

/** Kinds of app tracking events (app.model.EventType in some files names the same type). */
public enum EventType {
    APP_ACTIVE,
    ACCOUNT_ID_ADDED,
    REFERRER,
    SDK_ERROR
}
