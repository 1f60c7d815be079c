package com.zendevia.player.player

import com.zendevia.player.common.Playable
import com.zendevia.player.common.RepeatMode

/** The full player of the video pages. */
interface Player : BasicPlayer {
    val currentPlayable: Playable?

    /** Playhead in milliseconds. */
    val currentPosition: Long

    var repeatMode: RepeatMode

    fun seekTo(positionMs: Long)

    fun changeSubtitleVisibility(isEnabled: Boolean)
}
