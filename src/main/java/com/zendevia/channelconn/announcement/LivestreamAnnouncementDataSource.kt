/*
 * Exposes livestream announcement events as a flow that may emit null.
 */
package com.zendevia.channelconn.announcement

import kotlinx.coroutines.flow.Flow

interface LivestreamAnnouncementDataSource {
    val announcementEventFlow: Flow<LivestreamAnnouncementEvent?>
}
