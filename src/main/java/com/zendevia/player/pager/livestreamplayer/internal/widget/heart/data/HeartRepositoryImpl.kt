package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.data

import com.zendevia.channelconn.heart.LivestreamHeartDataSource
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.HeartRepository
import cy.g_2
import cy.u

internal class HeartRepositoryImpl(
    private val livestreamHeartDataSource: LivestreamHeartDataSource,
) : HeartRepository {
    /**
     * Heart events are wrapped by u, while the enabled flag is passed through as is.
     */
    override val heartFlow: g_2<*> = u(livestreamHeartDataSource.heartEventFlow)
    override val heartCountEnabledFlow: g_2<Boolean> = livestreamHeartDataSource.heartCountEnabledFlow
}
