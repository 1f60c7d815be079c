package app.telemetry2;

/**
 * Fixes the first Metric constructor argument to 1; the rest comes from the caller.
 */
public final class PostRequest extends Metric
{
    public PostRequest(final String s, final ListenerBroadcaster listenerBroadcaster) {
        super(1, s, listenerBroadcaster);
    }
}
