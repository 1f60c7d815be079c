package com.zendevia.channelconn.announcement

import cy.g_2

interface LivestreamAnnouncementDataSource {
    /**
     * Emitted values may be null, so collectors must handle a null event.
     */
    val announcementEventFlow: g_2<LivestreamAnnouncementEvent?>
}
