/*
 * Declares a stream of booleans telling whether the livestream is paused.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.domain

import kotlinx.coroutines.flow.Flow

internal interface PausedRepository {
    val isPausedStatusEventFlow: Flow<Boolean>
}
