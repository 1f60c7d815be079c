package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.data

import com.zendevia.channelconn.viewercount.LivestreamViewerCountDataSource
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.domain.ViewerCountRepository

import cy.u

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class ViewerCountRepositoryImpl(
    livestreamViewerCountDataSource: LivestreamViewerCountDataSource
) : ViewerCountRepository {
    override val viewerCountEnabledFlow = livestreamViewerCountDataSource.viewerCountEnabledFlow

    /**
     * Only the count from each event is kept. Whether the count is enabled comes from the separate
     * viewerCountEnabledFlow.
     */
    override val viewerCountFlow: Flow<Int> = livestreamViewerCountDataSource.viewerCountEventFlow.u()
        .map { event ->
            event.viewerCount
        }
}
