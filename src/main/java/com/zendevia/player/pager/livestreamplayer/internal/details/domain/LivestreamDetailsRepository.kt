/*
 * Declares the source of a livestream's details: a Flow of detail values to observe, and a
 * suspending fetch that reports either success or failure.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.domain

import kotlinx.coroutines.flow.Flow
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetail
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailResult

internal interface LivestreamDetailsRepository {
    val livestreamDetailFlow: Flow<LivestreamDetail>

    /** Fetched once and cached; concurrent callers share one request. */
    suspend fun getLivestreamDetail(): LivestreamDetailResult
}
