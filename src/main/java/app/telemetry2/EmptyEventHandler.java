package app.telemetry2;

/** An event interceptor that changes nothing. */
public final class EmptyEventHandler {
}
