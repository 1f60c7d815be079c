package app.telemetry2;

/** Gives one value for an event field; it may throw, then the field keeps its fallback. */
public interface ValueSource {
    Object getValue() throws Exception;
}
