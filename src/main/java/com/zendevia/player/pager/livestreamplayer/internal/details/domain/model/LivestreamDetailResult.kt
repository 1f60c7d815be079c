/*
 * Wraps the outcome of a detail fetch; getOrNull returns the detail for Success and null for
 * Failed, which drops any throwable.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.domain.model

internal sealed interface LivestreamDetailResult {
    class Success(val livestreamDetail: LivestreamDetail) : LivestreamDetailResult
    class Failed(val throwable: Throwable?) : LivestreamDetailResult

    fun getOrNull() = if (this is Success) livestreamDetail else null
}
