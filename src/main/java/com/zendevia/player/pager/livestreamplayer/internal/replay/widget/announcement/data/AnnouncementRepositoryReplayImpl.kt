/*
 * Serves a fixed announcement for replay: the text is read from the streamable once, when the
 * repository is built, and held in a state flow that nothing here updates.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.widget.announcement.data

import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Streamable
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

internal class AnnouncementRepositoryReplayImpl(streamable: Streamable) : AnnouncementRepository {
    override val announcementTextFlow: Flow<String?> =
        MutableStateFlow(
            when (streamable) {
                is Livestream -> streamable.announcement
            }
        )
}
