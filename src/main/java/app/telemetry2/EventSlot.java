package app.telemetry2;

/** What is known of one display: its id, name and owner package (either may stay null). */
public final class EventSlot {
    public final int uid;
    public String eventName;
    public String eventValue;

    public EventSlot(int uid) {
        this.uid = uid;
    }
}
