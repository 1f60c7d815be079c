/*
 * Declares the two streams the heart widget reads: incoming heart events and whether the heart
 * count is shown.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain

import com.zendevia.channelconn.heart.LivestreamHeartEvent
import kotlinx.coroutines.flow.Flow

internal interface HeartRepository {
    val heartFlow: Flow<LivestreamHeartEvent>
    val heartCountEnabledFlow: Flow<Boolean>
}
