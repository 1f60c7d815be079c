package app.telemetry2;

/** Sends an SDK error event with a message and its detail. */
public final class ErrorDetailEventTask implements Runnable {
    public final EventClient client;
    public final String message;
    public final String detail;

    public ErrorDetailEventTask(EventClient client, String message, String detail) {
        this.client = client;
        this.message = message;
        this.detail = detail;
    }

    @Override
    public void run() {
        SdkCore.INSTANCE.sendInitErrorEvent(message, detail);
    }
}
