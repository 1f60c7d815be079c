/*
 * A Request whose method code is 0, the GET case.
 */
package app.telemetry2;

public final class GetRequest extends Request {
    public GetRequest(String url, ListenerBroadcaster callback) {
        super(0, url, callback);
    }
}
