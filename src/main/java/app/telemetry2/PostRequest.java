package app.telemetry2;

import org.json.JSONObject;

/**
 * Fixes the first Request constructor argument to 1; the rest comes from the caller. The JSON is kept as the
 * request body.
 */
public final class PostRequest extends Request
{
    public final String body;

    public PostRequest(final String s, final JSONObject json, final ListenerBroadcaster listenerBroadcaster) {
        super(1, s, listenerBroadcaster);
        this.body = json.toString();
    }
}
