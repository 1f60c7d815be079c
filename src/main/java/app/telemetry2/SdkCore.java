package app.telemetry2;

import android.content.Context;

import app.telemetryapi.ClientConfig;
import app.telemetryapi.EventType;

import org.json.JSONObject;

/**
 * The client's core: its config, the remote config, the event buffer and the tracker that sends events to
 * the collector at EventTracker.defaultHost (else the system property telemetry2.baseUrl) +
 * EventTracker.defaultPath (else /mob/v3/events).
 */
public final class SdkCore {
    public static final SdkCore INSTANCE = new SdkCore();
    public ClientConfig clientConfig;
    public RemoteConfig remoteConfig;
    public Context context;
    public EventTracker tracker;
    public final EventsBuffer buffer = new EventsBuffer();

    public synchronized boolean isInitialized() {
        return clientConfig != null;
    }

    public synchronized boolean isConfigured() {
        return clientConfig != null && remoteConfig != null;
    }

    public synchronized RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /** Configured, enabled by the remote config and active; with needNetwork also online. */
    public synchronized boolean isReady(boolean needNetwork) {
        return isConfigured() && remoteConfig.isEnabled() && EventClient.INSTANCE.isActive()
            && (!needNetwork || clientConfig.isNetworkAllowed());
    }

    /** Buffers the event; when ready and flush is set, sends everything buffered, oldest first. */
    public synchronized void trackEvent(Event event, boolean flush) {
        buffer.add(event);
        if (flush && isReady(false)) flush();
    }

    public synchronized void flush() {
        String url = collectorUrl();
        for (Event event : buffer.drain()) {
            tracker.sendEvent(url, tracker.buildEventJson(event));
        }
    }

    public static String collectorUrl() {
        String host = EventTracker.defaultHost.isEmpty()
            ? System.getProperty("telemetry2.baseUrl", "https://mobile.telemetry.example") : EventTracker.defaultHost;
        return host + (EventTracker.defaultPath.isEmpty() ? "/mob/v3/events" : EventTracker.defaultPath);
    }

    /** Queues an "app/lifecycle" event naming the activity event (see EnumOrdinals). */
    public void trackActivity(int event, Context context) {
        String[] names = {"RESUMED", "PAUSED", "CREATED", "STARTED", "STOPPED", "DESTROYED", "SAVE_INSTANCE_STATE"};
        JsonEvent lifecycle = new JsonEvent("app/lifecycle", System.currentTimeMillis(), new JSONObject());
        JsonPutter.putValue(lifecycle.data, "state", () -> names[ActionCodeMap.code[event - 1] - 1], null);
        EventClient.INSTANCE.queueEvent(lifecycle);
    }

    /** On success sends what was buffered before the client became ready; on failure drops it. */
    public synchronized void handleResult(InitStatus status, Object info) {
        if (status == InitStatus.INIT_SUCCESS) flush();
        else buffer.drain();
    }

    /** Fetches the remote config again (e.g. once the network is back). */
    public void refreshConfig() {
        ExecutorHolder.executor.execute(() -> {
            ClientConfig config;
            synchronized (this) {
                config = clientConfig;
            }
            RemoteConfig fetched = ProfileFetcher.fetch(config.getSiteId(), config.getMobileUid(), new HttpConnector(new HttpSettings()), 3);
            synchronized (this) {
                remoteConfig = fetched;
            }
        });
    }

    public void sendInitErrorEvent(String message, String detail) {
        trackEvent(new AppTrackEvent(System.currentTimeMillis(), EventType.SDK_ERROR, detail == null ? message : message + ": " + detail), true);
    }
}
