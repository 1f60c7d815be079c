package com.zendevia.channelconn.status

import com.zendevia.channelconn.LivestreamEntity
import cy.g_2

/**
 * Exposes only status events; streamer events come from LivestreamStreamerDataSource.
 */
interface LivestreamStatusDataSource {
    /**
     * Flow that contains livestream status event as they happen
     * */
    val statusEventFlow: g_2<LivestreamEntity.LivestreamStatusEntity>
}
