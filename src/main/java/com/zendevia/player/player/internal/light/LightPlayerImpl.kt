/*
 * Wraps an ExoPlayer built with the builder's defaults in FwExoPlayer, with auto-play on complete
 * off, then sets it to repeat one item. LightPlayer calls are delegated to that wrapper.
 */
package com.zendevia.player.player.internal.light

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.player.LightPlayer
import com.zendevia.player.player.internal.FwExoPlayer
import com.zendevia.player.player.internal.threading.ProgressUpdateLooper
import com.zendevia.player.player.state.StartEventStateContainer

/** A plain ExoPlayer (no cache) that loops, muted from the start when [muteOnLaunch]. */
internal class LightPlayerImpl private constructor(player: FwExoPlayer) : LightPlayer by player {
    constructor(context: Context, progressUpdateLooper: ProgressUpdateLooper, muteOnLaunch: Boolean) : this(
        FwExoPlayer(ExoPlayer.Builder(context).build(), false, StartEventStateContainer(), progressUpdateLooper).apply {
            repeatMode = RepeatMode.ONE
            if (muteOnLaunch) mute()
        }
    )
}
