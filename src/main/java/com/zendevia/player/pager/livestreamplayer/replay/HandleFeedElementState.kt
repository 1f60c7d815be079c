/*
 * Hands a shared feed element state, unchanged, to the fragment's previous/next video layout
 * manager.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.player.common.PlayerSharedViewModel

private suspend fun handleFeedElementState(fragment: ReplayFragmentV2, state: PlayerSharedViewModel.FeedElementState) {
    fragment.previousNextVideoLayoutManager.checkArrowsAndPlayerBehavior(state)
}
