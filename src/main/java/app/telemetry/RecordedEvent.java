package app.telemetry;

import app.urls.EventBatch;

/**
 * A recorded replay event: its time, and, once {@link EventsProvidersManager} has taken it into the session, its
 * time relative to the session start and its sequence number there.
 */
public abstract class RecordedEvent {
    private long timestamp;
    private long relativeTime;
    private long sequenceNumber;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long relativeTime() {
        return relativeTime;
    }

    public long sequenceNumber() {
        return sequenceNumber;
    }

    void stamp(long sessionStart, long sequenceNumber) {
        this.relativeTime = timestamp - sessionStart;
        this.sequenceNumber = sequenceNumber;
    }

    public abstract EventBatch toProto();
}
