/*
 * Models livestream announcement events as a pin with text, an unpin, or a reset.
 */
package com.zendevia.channelconn.announcement

sealed interface LivestreamAnnouncementEvent {
    /**
     * Wraps only a pin or unpin, never another reset.
     */
    data class ResetEvent(val announcementEvent: AnnouncementEvent) : LivestreamAnnouncementEvent
    sealed interface AnnouncementEvent : LivestreamAnnouncementEvent {
        data class Pin(val text: String) : AnnouncementEvent
        object Unpin : AnnouncementEvent
    }
}
