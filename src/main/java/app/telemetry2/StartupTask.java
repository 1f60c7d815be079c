/*
 * Runs startup collection: it queues an active-app event populated from the context and schedules
 * a network-info task. It then queues device-properties collection unless the event client is
 * disabled. A failure to schedule the network-info task is swallowed so the last step still runs.
 */
package app.telemetry2;

import android.content.Context;

public final class StartupTask implements Runnable {
    public final Context context;
    
    public StartupTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        EventClient eventClient = EventClient.INSTANCE;
        ActiveAppEvent activeAppEvent = new ActiveAppEvent(System.currentTimeMillis());
        activeAppEvent.populateFields(this.context);
        eventClient.queueEvent(activeAppEvent);
        try {
            ExecutorHolder.executor.execute(new NetworkInfoTask(this.context));
        } catch (Throwable t) {
        }
        EventClient devicePropsClient = EventClient.INSTANCE;
        if (!devicePropsClient.isDisabled()) {
            devicePropsClient.executor.execute(new DevicePropsTask(devicePropsClient, this.context));
        }
    }
}
