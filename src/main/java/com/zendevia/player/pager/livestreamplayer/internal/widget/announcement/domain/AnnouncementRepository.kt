package com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain

import kotlinx.coroutines.flow.Flow

/**
 * Interface defines a repository for obtaining announcement text.
 */
internal interface AnnouncementRepository {

    /**
     * A flow of announcement text.
     */
    val announcementTextFlow: Flow<String?>
}
