package com.zendevia.channelconn.status

import com.zendevia.channelconn.LivestreamEntity
import kotlinx.coroutines.flow.Flow

/**
 * Exposes only status events; streamer events come from LivestreamStreamerDataSource.
 */
interface LivestreamStatusDataSource {
    /**
     * Flow that contains livestream status event as they happen
     * */
    val statusEventFlow: Flow<LivestreamStatusEvent>
}
