package com.zendevia.player.pager.livestreamplayer.internal.live.streamer.domain

import com.zendevia.common.livestream.LivestreamStreamer
import kotlinx.coroutines.flow.Flow

/** The hosts streaming now in a multi-host livestream. */
internal interface ActiveStreamersRepository {
    fun getActiveStreamersFlow(): Flow<Set<LivestreamStreamer>>
}
