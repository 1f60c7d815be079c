package app.telemetry2;

/** A request processor that only marks requests for logging (see EventTracker.dispatchRequest). */
public final class Marker {
}
