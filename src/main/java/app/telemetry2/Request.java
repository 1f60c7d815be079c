package app.telemetry2;

import java.util.HashMap;

/** One request to send: method (0 GET, 1 POST), URL, headers and whom to tell the outcome. */
public class Request {
    public final int method;
    public final String url;
    public HashMap headers = new HashMap();
    public final ListenerBroadcaster callback;

    public Request(int method, String url, ListenerBroadcaster callback) {
        this.method = method;
        this.url = url;
        this.callback = callback;
    }
}
