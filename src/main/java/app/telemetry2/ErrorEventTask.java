package app.telemetry2;

/** Sends an SDK error event with a message. */
public final class ErrorEventTask implements Runnable {
    public final EventClient client;
    public final String message;

    public ErrorEventTask(EventClient client, String message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void run() {
        SdkCore.INSTANCE.sendInitErrorEvent(message, null);
    }
}
