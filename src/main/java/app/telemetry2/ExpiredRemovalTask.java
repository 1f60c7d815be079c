/*
 * Walks an iterator over buffered events and removes the ones EventsBuffer.isExpired reports,
 * examining at most maxSizeForCleanups events per run.
 */
package app.telemetry2;

import java.util.Iterator;

public final class ExpiredRemovalTask implements Runnable
{
    public final EventsBuffer cachedEventBuffer;
    public final Iterator events;
    public final int maxSizeForCleanups;
    
    @Override
    public final void run() {
        int i = 1;
        // i counts examined events starting from 1, so a limit of 3 takes at most three events and
        // a limit of 0 or less examines none. Removal goes through the iterator, so the underlying
        // collection must support Iterator.remove.
        while (this.events.hasNext() && i <= this.maxSizeForCleanups) {
            ++i;
            final Event event = (Event) this.events.next();
            this.cachedEventBuffer.getClass();
            if (EventsBuffer.isExpired(event)) {
                this.events.remove();
            }
        }
        System.currentTimeMillis();
    }
    
    public ExpiredRemovalTask(final EventsBuffer cachedEventBuffer, final Iterator events, final int maxSizeForCleanups, final long n) {
        this.cachedEventBuffer = cachedEventBuffer;
        this.events = events;
        this.maxSizeForCleanups = maxSizeForCleanups;
    }
}
