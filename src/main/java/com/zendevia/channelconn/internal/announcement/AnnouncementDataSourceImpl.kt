/*
 * Derives the announcement banner state from the livestream channel's messages. A pin needs a text
 * string, and an unpin carries nothing. A successful join reply that has an "announcement" key
 * resets the banner: to a pin of that text when it is a string, otherwise to unpinned. Messages of
 * other types, error replies and replies without the key emit nothing.
 */
package com.zendevia.channelconn.internal.announcement

import com.zendevia.channelconn.announcement.LivestreamAnnouncementDataSource
import com.zendevia.channelconn.announcement.LivestreamAnnouncementEvent
import com.zendevia.channelconn.announcement.LivestreamAnnouncementEvent.AnnouncementEvent
import com.zendevia.channelconn.internal.MessageObservable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/** Announcement banner: "pin_announcement"/"unpin_announcement" pushes; the join reply's "announcement" resets it. */
internal class AnnouncementDataSourceImpl(messageObservable: MessageObservable) : LivestreamAnnouncementDataSource {
    override val announcementEventFlow: Flow<LivestreamAnnouncementEvent?> = messageObservable.messageFlow.mapNotNull { message ->
        when (message.eventType) {
            "pin_announcement" -> (message.payload["text"] as? String)?.let { AnnouncementEvent.Pin(it) }
            "unpin_announcement" -> AnnouncementEvent.Unpin
            "phx_reply" -> if (message.status != "error" && message.payload.containsKey("announcement")) {
                // A reply with "announcement" set to null or a non-string resets to Unpin, so a
                // rejoin clears a banner that is no longer pinned.
                LivestreamAnnouncementEvent.ResetEvent((message.payload["announcement"] as? String)?.let { AnnouncementEvent.Pin(it) } ?: AnnouncementEvent.Unpin)
            } else null
            else -> null
        }
    }
}
