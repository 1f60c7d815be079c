package com.zendevia.player.pager.livestreamplayer.internal.details.domain

import kotlinx.coroutines.flow.Flow
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetail
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailResult

internal interface LivestreamDetailsRepository {
    val livestreamDetailFlow: Flow<LivestreamDetailResult>

    /**
     * Nullable return, so callers must handle the case where no detail is available.
     */
    suspend fun getLivestreamDetail(): LivestreamDetail?
}
