/*
 * Logs a warning for any outcome that carries an error or a status outside 200–299; a success
 * produces no output.
 */
package app.telemetry2;

import android.util.Log;

/** Receives each request's outcome for its tracker; failures are logged. */
public final class ListenerBroadcaster {
    public final EventTracker tracker;

    public ListenerBroadcaster(EventTracker tracker) {
        this.tracker = tracker;
    }

    public void onResponse(Request request, int statusCode, Throwable error) {
        // The dispatcher's status -1 also fails this range check.
        if (error != null || statusCode < 200 || statusCode >= 300) {
            Log.w("EventTracker", "sending to " + request.url + " failed: " + (error != null ? error : "HTTP " + statusCode));
        }
    }
}
