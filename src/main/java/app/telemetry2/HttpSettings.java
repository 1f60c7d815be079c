/*
 * Connect timeout in milliseconds; 10 seconds unless it is changed before use.
 */
package app.telemetry2;

public final class HttpSettings {
    public int connectTimeout = 10000;
}
