/*
 * Delivers one init result to SdkCore.handleResult on the thread that runs it. Any throw is
 * swallowed, including the one getClass raises when client is null.
 */
package app.telemetry2;

public final class DispatchTask implements Runnable
{
    public final EventClient client;
    public final Object data;
    public final InitStatus type;
    
    @Override
    public final void run() {
        try {
            this.client.getClass();
            SdkCore.INSTANCE.handleResult(this.type, this.data);
        }
        catch (Throwable t) {}
    }
    
    public DispatchTask(final EventClient client, final InitStatus type, final Object data) {
        this.client = client;
        this.type = type;
        this.data = data;
    }
}
