package app.telemetry2;

import android.util.Log;

/** Writes a message to the device log only. */
public final class LogMessageTask implements Runnable {
    public final EventClient client;
    public final String message;

    public LogMessageTask(EventClient client, String message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void run() {
        Log.w("EventClient", message);
    }
}
