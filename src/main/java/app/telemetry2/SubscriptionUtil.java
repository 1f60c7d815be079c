/*
 * Wraps the platform SubscriptionInfo.isOpportunistic call in one static method.
 */
package app.telemetry2;

import android.telephony.SubscriptionInfo;

public abstract class SubscriptionUtil
{
    public static boolean isOpportunistic(final SubscriptionInfo subInfo) {
        return subInfo.isOpportunistic();
    }
}
