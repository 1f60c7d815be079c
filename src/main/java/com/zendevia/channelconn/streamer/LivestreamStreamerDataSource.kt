package com.zendevia.channelconn.streamer

import com.zendevia.channelconn.LivestreamEntity
import kotlinx.coroutines.flow.Flow

/**
 * Exposes only streamer events; status events come from LivestreamStatusDataSource.
 */
interface LivestreamStreamerDataSource {

    /**
     * Flow that contains livestream streamer event as they happen
     */
    val streamerEventFlow: Flow<LivestreamEntity.LivestreamStreamerEntity>
}
