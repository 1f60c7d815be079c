/*
 * Exposes whether the livestream is paused by mapping each status event from the data source to a
 * boolean.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.data

import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.channelconn.status.LivestreamStatusEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.domain.PausedRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class PausedRepositoryImpl(
    livestreamStatusDataSource: LivestreamStatusDataSource
) : PausedRepository {

    override val isPausedStatusEventFlow: Flow<Boolean> = livestreamStatusDataSource.statusEventFlow
        .map {
            // Every non-Paused event maps to false, so each incoming event emits a value, not only
            // changes in pause state.
            it is LivestreamStatusEvent.Paused
        }
}
