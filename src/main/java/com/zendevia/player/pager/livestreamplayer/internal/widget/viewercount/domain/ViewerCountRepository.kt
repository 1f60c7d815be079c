/*
 * Exposes the live viewer count and whether to show it, as flows.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.domain

import kotlinx.coroutines.flow.Flow

internal interface ViewerCountRepository {
    val viewerCountFlow: Flow<Int>
    val viewerCountEnabledFlow: Flow<Boolean>
}
