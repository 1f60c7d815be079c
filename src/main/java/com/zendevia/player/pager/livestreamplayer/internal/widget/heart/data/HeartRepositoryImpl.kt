package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.data

import com.zendevia.channelconn.heart.LivestreamHeartDataSource
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.HeartRepository
import kotlinx.coroutines.flow.Flow
import cy.u

internal class HeartRepositoryImpl(
    private val livestreamHeartDataSource: LivestreamHeartDataSource,
) : HeartRepository {
    /**
     * Heart events are wrapped by u, while the enabled flag is passed through as is.
     */
    override val heartFlow: Flow<*> = u(livestreamHeartDataSource.heartEventFlow)
    override val heartCountEnabledFlow: Flow<Boolean> = livestreamHeartDataSource.heartCountEnabledFlow
}
