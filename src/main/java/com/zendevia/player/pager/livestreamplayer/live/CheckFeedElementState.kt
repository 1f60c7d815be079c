/*
 * Forwards a feed element state to the previous/next layout manager, and does nothing while that
 * manager is null.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.player.common.PlayerSharedViewModel

internal fun LiveFragmentV2.checkFeedElementState(state: PlayerSharedViewModel.FeedElementState) {
    previousNextVideoLayoutManager?.checkArrowsAndPlayerBehavior(state)
}
