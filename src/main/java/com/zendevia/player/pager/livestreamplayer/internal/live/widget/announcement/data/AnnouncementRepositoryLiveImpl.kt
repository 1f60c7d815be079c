/*
 * Turns live announcement events into a stream of text to show. Null events are dropped, a pin
 * gives its text and an unpin gives null so collectors can clear the announcement. A reset is
 * unwrapped to the announcement it carries and mapped the same way.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.announcement.data

import com.zendevia.channelconn.announcement.LivestreamAnnouncementDataSource
import com.zendevia.channelconn.announcement.LivestreamAnnouncementEvent
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

internal class AnnouncementRepositoryLiveImpl(
    livestreamAnnouncementDataSource: LivestreamAnnouncementDataSource
) : AnnouncementRepository {

    /**
     * The source is subscribed afresh by each collector, since these operators only describe the
     * chain.
     */
    override val announcementTextFlow: Flow<String?> =
        livestreamAnnouncementDataSource.announcementEventFlow.filterNotNull().map { event ->
            when (event) {
                is LivestreamAnnouncementEvent.AnnouncementEvent -> event.toText()
                is LivestreamAnnouncementEvent.ResetEvent -> event.announcementEvent.toText()
            }
        }

    private fun LivestreamAnnouncementEvent.AnnouncementEvent.toText(): String? =
        when (this) {
            is LivestreamAnnouncementEvent.AnnouncementEvent.Pin -> text
            // Unpin is matched by equality rather than by type.
            LivestreamAnnouncementEvent.AnnouncementEvent.Unpin -> null
        }
}
