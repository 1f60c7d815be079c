/*
 * Turns the channel's per-host streamer events into a stream of the current set of active hosts,
 * keyed by the Int uid parsed from each event's id.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.streamer.data

import com.zendevia.channelconn.streamer.LivestreamStreamerDataSource
import com.zendevia.common.livestream.LivestreamStreamer
import com.zendevia.player.pager.livestreamplayer.internal.live.streamer.domain.ActiveStreamersRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.scan

/** The channel's streamer events folded into the set of active hosts (a host is known by its engine uid). */
internal class ActiveStreamersRepositoryImpl(
    private val dataSource: LivestreamStreamerDataSource,
) : ActiveStreamersRepository {

    /**
     * Each event removes any host with its uid and re-adds it if the event is active, so every uid
     * appears at most once. For example, {7:"a"} followed by active "7"/"b" gives {7:"b"}, and
     * then inactive "7" gives {}. Ids that do not parse as Int leave the set unchanged, and a null
     * username becomes "". drop(1) discards scan's initial empty set.
     */
    override fun getActiveStreamersFlow(): Flow<Set<LivestreamStreamer>> =
        dataSource.streamerEventFlow.scan(emptySet<LivestreamStreamer>()) { streamers, event ->
            val uid = event.id.toIntOrNull() ?: return@scan streamers
            val others = streamers.filterTo(LinkedHashSet()) { it.uid != uid }
            if (event.isActive) others + LivestreamStreamer(uid, event.username.orEmpty()) else others
        }.drop(1)
}
