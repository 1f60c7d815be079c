/*
 * Defers one request to whichever executor runs the task, which then performs it through
 * HttpDispatcher.executeRequest with the stored dispatcher.
 */
package app.telemetry2;

public final class RequestTask implements Runnable
{
    public final Request vRequest;
    public final HttpDispatcher xDispatcher;
    
    @Override
    public final void run() {
        HttpDispatcher.executeRequest(this.xDispatcher, this.vRequest);
    }
    
    public RequestTask(final HttpDispatcher xDispatcher, final Request vRequest) {
        this.xDispatcher = xDispatcher;
        this.vRequest = vRequest;
    }
}
