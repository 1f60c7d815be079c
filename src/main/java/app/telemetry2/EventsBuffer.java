package app.telemetry2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Events waiting to be sent. When it holds MAX_SIZE events, adding one first removes expired events (up to
 * CLEANUP_COUNT examined, oldest first) and then, if still full, the oldest event.
 */
public final class EventsBuffer {
    public static final int MAX_SIZE = 200;
    public static final int CLEANUP_COUNT = 50;
    public static final long EXPIRY_MS = 24L * 60 * 60 * 1000;
    private final LinkedList<Event> events = new LinkedList<>();

    public static boolean isExpired(Event event) {
        return System.currentTimeMillis() - event.getTimestamp() > EXPIRY_MS;
    }

    public synchronized void add(Event event) {
        if (events.size() >= MAX_SIZE) {
            new ExpiredRemovalTask(this, events.iterator(), CLEANUP_COUNT, System.currentTimeMillis()).run();
            if (events.size() >= MAX_SIZE) events.removeFirst();
        }
        events.add(event);
    }

    /** Takes out all buffered events, oldest first. */
    public synchronized List<Event> drain() {
        List<Event> all = new ArrayList<>(events);
        events.clear();
        return all;
    }

    public synchronized int size() {
        return events.size();
    }
}
