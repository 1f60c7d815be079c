/*
 * Handles connectivity-change broadcasts once the SDK core is ready. It may queue
 * device-properties collection and schedules a network-info task. It then stores the current
 * connectivity in the client configuration, refreshing the remote config first when the network
 * became usable while the config disallowed it.
 */
package app.telemetry2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class ConnectivityReceiver extends BroadcastReceiver {
    
    public boolean receiverRegistered = false;
    public static final IntentFilter CONNECTIVITY_FILTER = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

    @Override
    public final void onReceive(Context context, Intent intent) {
        SdkCore sdkCore = SdkCore.INSTANCE;
        
        if (!sdkCore.isReady(false)) {
            return;
        }
        
        // acquires the tracker lock before its state is read
        synchronized (ActivityTracker.class) {}
        if (!ActivityTracker.INSTANCE.shouldSend()) {
            EventClient eventClient = EventClient.INSTANCE;
            if (!eventClient.isDisabled()) {
                eventClient.executor.execute(new DevicePropsTask(eventClient, context));
            }
        }
        try {
            // A failure to schedule the network-info task is swallowed so the configuration update
            // below still runs.
            ExecutorHolder.executor.execute(new NetworkInfoTask(context));
        } catch (Throwable t) {
        }

        // Readiness is checked again before clientConfig is touched. refreshConfig runs only when
        // the config currently disallows network and the device reports a connection, and it runs
        // before setNetworkAvailable stores the new value.
        boolean isNetworkAvailable = NetworkConfigReader.isConnected(context);
        if (sdkCore.isReady(false)) {
            if (!sdkCore.clientConfig.isNetworkAllowed() && isNetworkAvailable) {
                sdkCore.refreshConfig();
            }

            sdkCore.clientConfig.setNetworkAvailable(isNetworkAvailable);
        }
    }
}
