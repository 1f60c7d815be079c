package notifications

import tracking.NotificationTracker

/**
 * Discards every notification event; each method returns without side effects.
 */
class NoOpNotificationTracker : NotificationTracker {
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
