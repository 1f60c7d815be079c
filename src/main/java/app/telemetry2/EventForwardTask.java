package app.telemetry2;

/** Hands a queued event to SdkCore, which sends it (with any buffered before it) or buffers it. */
public final class EventForwardTask implements Runnable {
    public final EventClient client;
    public final Event event;

    public EventForwardTask(EventClient client, Event event) {
        this.client = client;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            SdkCore.INSTANCE.trackEvent(event, true);
        } catch (Throwable t) {
        }
    }
}
