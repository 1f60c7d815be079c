/*
 * Turns one display change into a DisplayEvent that is stamped when the task runs, not when it is
 * constructed.
 */
package app.telemetry2;

import android.text.TextUtils;

/**
 * Builds an app/display event from a DisplayInfo and queues it through the client.
 */
public final class AppDisplayEventTask implements Runnable
{
    public final DisplayInfo displayInfo;
    public final String layerEventType;
    
    @Override
    public final void run() {
        final DisplayEvent displayEvent = new DisplayEvent(System.currentTimeMillis());
        final String action = this.layerEventType;
        final DisplayInfo info = this.displayInfo;
        try {
            displayEvent.data.put("action", action);
            displayEvent.data.put("id", info.displayId);
            final String name = info.name;
            // Name and owner package are added only when they are non-null and non-empty, while
            // action and id are written unconditionally.
            if (!TextUtils.isEmpty(name)) {
                displayEvent.data.put("name", name);
            }
            final String ownerPackageName = info.ownerPackageName;
            if (!TextUtils.isEmpty(ownerPackageName)) {
                displayEvent.data.put("ownerPkgName", ownerPackageName);
            }
        }
        catch (Throwable t) {
            // A put failure is reported as an error event, but the event is still queued below
            // with whatever fields were set before the failure.
            EventClient.INSTANCE.sendErrorEvent(String.format("Failed generating event %s", "app/display"), t.toString());
        }
        EventClient.INSTANCE.queueEvent(displayEvent);
    }
    
    public AppDisplayEventTask(final String layerEventType, final DisplayInfo displayInfo) {
        this.layerEventType = layerEventType;
        this.displayInfo = displayInfo;
    }
}
