package com.zendevia.channelconn.streamer

import com.zendevia.channelconn.LivestreamEntity
import cy.g_2

/**
 * Exposes only streamer events; status events come from LivestreamStatusDataSource.
 */
interface LivestreamStreamerDataSource {

    /**
     * Flow that contains livestream streamer event as they happen
     */
    val streamerEventFlow: g_2<LivestreamEntity.LivestreamStreamerEntity>
}
