// The interface is internal to the push SDK, whose own copy of this class implements it.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package notifications

import com.onesignal.notifications.internal.analytics.IAnalyticsTracker

/**
 * Discards every notification event; each method returns without side effects.
 */
class NoOpNotificationTracker : IAnalyticsTracker {
    override fun trackReceivedEvent(notificationId: String, campaign: String) {
        // no op
    }

    override fun trackOpenedEvent(notificationId: String, campaign: String) {
        // no op
    }

    override fun trackInfluenceOpenEvent() {
        // no op
    }
}
