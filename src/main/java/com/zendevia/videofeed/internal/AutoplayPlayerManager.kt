/*
 * Holds one autoplay Player; releasePlayer stops and releases it, then clears the reference so a
 * repeat call does nothing.
 */
package com.zendevia.videofeed.internal

import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.player.Player

internal class AutoplayPlayerManager(
    internal val playerOrchestrator: PlayerOrchestrator
) {
    var player: Player? = null

    fun releasePlayer() {
        player?.stop()
        player?.release()
        player = null
    }
}
