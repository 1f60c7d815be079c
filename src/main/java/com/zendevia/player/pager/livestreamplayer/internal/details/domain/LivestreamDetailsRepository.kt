package com.zendevia.player.pager.livestreamplayer.internal.details.domain

import cy.g_2
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetail
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailResult

internal interface LivestreamDetailsRepository {
    val livestreamDetailFlow: g_2<LivestreamDetailResult>

    /**
     * Nullable return, so callers must handle the case where no detail is available.
     */
    suspend fun getLivestreamDetail(): LivestreamDetail?
}
