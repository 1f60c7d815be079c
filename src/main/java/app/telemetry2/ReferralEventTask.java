/*
 * Turns the data URI of an activity's launch intent into a REFERRER AppTrackEvent queued on
 * EventClient and timestamped when the task runs. It does nothing for a null intent or an intent
 * without a URI. It is also skipped when a "referralEvent" feature config exists and reports
 * isPriorityUnset. Failures are reported as an ErrorEventTask, and any throw from that reporting
 * is swallowed by the outer handler.
 */
package app.telemetry2;

import android.content.Intent;
import android.net.Uri;

import app.telemetryapi.EventType;

public final class ReferralEventTask implements Runnable
{
    public final Intent intent;
    
    @Override
    public final void run() {
        try {
            if (this.intent == null) return;
            try {
                final FeatureConfig config = ConfigLookup.getConfig("referralEvent");
                // A missing config does not block the event; only a config that is present with
                // its priority unset does.
                if (config != null && config.isPriorityUnset()) {
                    return;
                }
                final Uri data = this.intent.getData();
                if (data != null) {
                    final EventType referrer = EventType.REFERRER;
                    final String string = data.toString();
                    final long currentTimeMillis = System.currentTimeMillis();
                    final AppTrackEvent appTrackEvent = new AppTrackEvent(currentTimeMillis, referrer, string);
                    EventClient.INSTANCE.queueEvent(appTrackEvent);
                }
            }
            catch (Throwable t3) {
                final EventClient instance = EventClient.INSTANCE;
                final String s = "generateAndQueueReferralEvent failed: ";
                final String value = String.valueOf(t3);
                final String concat = s.concat(value);
                // The failure is reported through ErrorEventTask only while the client still accepts
                // work.
                if (instance.isDisabled()) {
                    return;
                }
                instance.executor.execute(new ErrorEventTask(instance, concat));
            }
        }
        catch (Throwable t) {}
    }
    
    public ReferralEventTask(final Intent intent) {
        this.intent = intent;
    }
}
