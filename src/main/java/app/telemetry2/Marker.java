package app.telemetry2;

/** A request processor that only marks requests for logging (see EventTracker2.dispatchRequest). */
public final class Marker {
}
