/*
 * Adapts LivestreamHeartDataSource to HeartRepository by dropping null heart events and passing
 * the heart-count-enabled flow through unchanged.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.data

import com.zendevia.channelconn.heart.LivestreamHeartDataSource
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.HeartRepository
import kotlinx.coroutines.flow.Flow
import com.zendevia.channelconn.heart.LivestreamHeartEvent
import kotlinx.coroutines.flow.filterNotNull

internal class HeartRepositoryImpl(
    private val livestreamHeartDataSource: LivestreamHeartDataSource,
) : HeartRepository {
    /**
     * filterNotNull skips null emissions, so collectors only ever receive real
     * LivestreamHeartEvent values.
     */
    override val heartFlow: Flow<LivestreamHeartEvent> = livestreamHeartDataSource.heartEventFlow.filterNotNull()
    override val heartCountEnabledFlow: Flow<Boolean> = livestreamHeartDataSource.heartCountEnabledFlow
}
