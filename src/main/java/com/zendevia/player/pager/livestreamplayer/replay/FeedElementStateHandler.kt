/*
 * Passes each shared feed element state unchanged to the fragment's previous/next layout manager,
 * which rechecks the arrows and the player behavior.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.player.common.PlayerSharedViewModel

internal class FeedElementStateHandler(private val fragment: ReplayFragment) {
    fun handle(state: PlayerSharedViewModel.FeedElementState) {
        fragment.previousNextVideoLayoutManager.checkArrowsAndPlayerBehavior(state)
    }
}
