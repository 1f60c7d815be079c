package com.zendevia.channelconn.heart

import kotlinx.coroutines.flow.Flow

/**
 * Data source for heart-related functionality
 */
public interface LivestreamHeartDataSource {
    /**
     * Flow to get state of heart count visibility.
     */
    public val heartCountEnabledFlow: Flow<Boolean>

    /**
     * Flow of heart events.
     */
    public val heartEventFlow: Flow<LivestreamHeartEvent>
}
