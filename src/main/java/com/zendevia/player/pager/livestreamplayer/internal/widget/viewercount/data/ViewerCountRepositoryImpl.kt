/*
 * Adapts the livestream viewer count data source to the feature's repository, passing the enabled
 * flow through and turning count events into plain integers.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.data

import com.zendevia.channelconn.viewercount.LivestreamViewerCountDataSource
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.domain.ViewerCountRepository


import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

internal class ViewerCountRepositoryImpl(
    livestreamViewerCountDataSource: LivestreamViewerCountDataSource
) : ViewerCountRepository {
    /**
     * The data source's flow object is exposed unchanged.
     */
    override val viewerCountEnabledFlow = livestreamViewerCountDataSource.viewerCountEnabledFlow

    /**
     * Null events are dropped first, so events 5, null, 8 emit 5 then 8.
     */
    override val viewerCountFlow: Flow<Int> = livestreamViewerCountDataSource.viewerCountEventFlow.filterNotNull()
        .map { event ->
            event.count
        }
}
