package app.telemetry2;

import android.text.TextUtils;

/**
 * Builds an app/display event from an EventSlot and queues it through the client.
 */
public final class AppDisplayEventTask implements Runnable
{
    public final EventSlot artifactInfo;
    public final String layerEventType;
    
    @Override
    public final void run() {
        final DisplayEvent displayEvent = new DisplayEvent(System.currentTimeMillis());
        final String action = this.layerEventType;
        final EventSlot info = this.artifactInfo;
        // If building the data fails, the error is reported and the partly filled event is still
        // queued.
        try {
            displayEvent.data.put("action", action);
            displayEvent.data.put("id", info.uid);
            final String eventName = info.eventName;
            // Name and ownerPkgName are added only when they are non-empty. Id is always put.
            if (!TextUtils.isEmpty(eventName)) {
                displayEvent.data.put("name", eventName);
            }
            final String eventValue = info.eventValue;
            if (!TextUtils.isEmpty(eventValue)) {
                displayEvent.data.put("ownerPkgName", eventValue);
            }
        }
        catch (Throwable t) {
            EventClient.INSTANCE.sendCustomEvent(String.format("Failed generating event %s", "app/display"), t.toString());
        }
        EventClient.INSTANCE.queueEvent(displayEvent);
    }
    
    public AppDisplayEventTask(final String layerEventType, final EventSlot artifactInfo) {
        this.layerEventType = layerEventType;
        this.artifactInfo = artifactInfo;
    }
}
