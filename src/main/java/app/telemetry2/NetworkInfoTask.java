/*
 * Takes a snapshot of connectivity into one "app/network" event and queues it with EventClient.
 * Each field's value is computed by a supplier handed to JsonPutter.putValue. The subscriptions
 * supplier builds one {carrier, country, opportunistic} object per active subscription.
 */
package app.telemetry2;

import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Queues an "app/network" event: connection state and type, and the active SIM subscriptions if readable. */
public final class NetworkInfoTask implements Runnable {
    public final Context context;

    public NetworkInfoTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        JsonEvent event = new JsonEvent("app/network", System.currentTimeMillis(), new JSONObject());
        NetworkInfo network = NetworkConfigReader.activeNetwork(context);
        JsonPutter.putValue(event.data, "connected", () -> network != null && network.isConnected(), null);
        JsonPutter.putValue(event.data, "type", () -> network.getTypeName(), null);
        JsonPutter.putValue(event.data, "subscriptions", () -> {
            SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
            List<SubscriptionInfo> list = manager.getActiveSubscriptionInfoList();
            // When the manager returns a null list, this supplier returns null for subscriptions.
            if (list == null) return null;
            JSONArray subscriptions = new JSONArray();
            for (SubscriptionInfo info : list) {
                // getCarrierName returns a CharSequence, so String.valueOf turns it into plain
                // text.
                subscriptions.put(new JSONObject().put("carrier", String.valueOf(info.getCarrierName()))
                    .put("country", info.getCountryIso()).put("opportunistic", SubscriptionUtil.isOpportunistic(info)));
            }
            return subscriptions;
        }, null);
        // The event is queued rather than sent; EventClient decides when it goes out.
        EventClient.INSTANCE.queueEvent(event);
    }
}
