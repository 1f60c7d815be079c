package app.telemetry2;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;

/**
 * Queues an "app/deviceProps" event with the device settings and system properties the remote config
 * names, then an "app/location" event when a last known location can be read.
 */
public final class DevicePropsTask implements Runnable {
    public final EventClient client;
    public final Context context;

    public DevicePropsTask(EventClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void run() {
        JsonEvent props = new JsonEvent("app/deviceProps", System.currentTimeMillis(), new JSONObject());
        JsonPutter.putValue(props.data, "deviceSettings", () -> DeviceSettingsCollector.collect(context), null);
        JsonPutter.putValue(props.data, "systemProps", SystemPropsCollector::collectSystemProps, null);
        client.queueEvent(props);
        Location location = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                if (location == null) location = manager.getLastKnownLocation(provider);
            }
        } catch (Throwable t) {
            // no location permission or service
        }
        if (location == null) return;
        LocationEvent event = new LocationEvent(System.currentTimeMillis());
        if (event.addLocationProps(context, location)) client.queueEvent(event);
    }
}
