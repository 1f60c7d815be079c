package app.telemetry2;

import java.util.HashMap;

/** One request to send: method (0 GET, 1 POST), URL (name), headers (extras) and whom to tell the outcome. */
public class Metric {
    public final int method;
    public final String name;
    public HashMap extras = new HashMap();
    public final ListenerBroadcaster callback;

    public Metric(int method, String name, ListenerBroadcaster callback) {
        this.method = method;
        this.name = name;
        this.callback = callback;
    }
}
