package com.zendevia.player.common.widget.playpause

import com.zendevia.player.common.Playable
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.player.controller.PlayerPlaybackController

/** A play/pause widget of the player page, bound to the page's player. */
interface PlayPauseController {
    fun init(
        playbackController: PlayerPlaybackController,
        playable: Playable,
        caption: String,
        valsaRaCommander: ValsaRaCommander?,
        playPauseClickListener: (() -> Unit)?,
    )
}
