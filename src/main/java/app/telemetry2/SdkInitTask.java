package app.telemetry2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.telemetryapi.ClientConfig;

import org.json.JSONArray;

/**
 * Starts the client: takes the config, fetches the remote config (3 attempts) and, when it is enabled,
 * makes the client active, follows activity events, connectivity and (if the "displays" feature is on)
 * display changes, sends what was buffered and runs the startup collection. A disabled or missing remote
 * config leaves the client disabled (state 4).
 */
public final class SdkInitTask implements Runnable {
    private static Context registeredOn;
    public final EventClient client;
    public final ClientConfig config;
    public final Context context;

    public SdkInitTask(EventClient client, ClientConfig config, Context context) {
        this.client = client;
        this.config = config;
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        SdkCore core = SdkCore.INSTANCE;
        synchronized (core) {
            core.clientConfig = config;
            core.context = context;
            core.tracker = new EventTracker();
        }
        RemoteConfig remote = ProfileFetcher.fetch(config.getSiteId(), config.getMobileUid(), new HttpConnector(new HttpSettings()), 3);
        synchronized (core) {
            core.remoteConfig = remote;
        }
        if (!remote.isEnabled()) {
            client.setState(4);
            return;
        }
        client.setState(2);
        if (registeredOn != context) {
            registeredOn = context;
            ((Application) context).registerActivityLifecycleCallbacks(new Callbacks());
            ConnectivityReceiver receiver = new ConnectivityReceiver();
            try {
                context.registerReceiver(receiver, ConnectivityReceiver.CONNECTIVITY_FILTER);
                receiver.receiverRegistered = true;
            } catch (Throwable t) {
            }
            KeyValue[] displays = ConfigLookup.getConfigProps("displays");
            JSONArray types = ConfigParser.getConfigArray(displays, "events");
            if (types != null) new DisplayMonitor(context, types).register();
        }
        client.onResult(InitStatus.INIT_SUCCESS, remote);
        ExecutorHolder.executor.execute(new StartupTask(context));
    }

    /** Hands each activity event to the client as its number (see EnumOrdinals). */
    static final class Callbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle state) { EventClient.INSTANCE.onActivity(1, activity); }
        public void onActivityStarted(Activity activity) { EventClient.INSTANCE.onActivity(2, activity); }
        public void onActivityResumed(Activity activity) { EventClient.INSTANCE.onActivity(3, activity); }
        public void onActivityPaused(Activity activity) { EventClient.INSTANCE.onActivity(4, activity); }
        public void onActivityStopped(Activity activity) { EventClient.INSTANCE.onActivity(5, activity); }
        public void onActivitySaveInstanceState(Activity activity, Bundle state) { EventClient.INSTANCE.onActivity(6, activity); }
        public void onActivityDestroyed(Activity activity) { EventClient.INSTANCE.onActivity(7, activity); }
    }
}
