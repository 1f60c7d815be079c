package com.zendevia.player

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl

/** Buffering settings of the players: short buffers, since a feed keeps several players prepared. */
class PlayerConfigProvider {
    fun loadControl(): LoadControl = DefaultLoadControl.Builder()
        .setBufferDurationsMs(MIN_BUFFER_MS, MAX_BUFFER_MS, PLAYBACK_BUFFER_MS, REBUFFER_MS)
        .build()

    private companion object {
        const val MIN_BUFFER_MS = 5_000
        const val MAX_BUFFER_MS = 15_000
        const val PLAYBACK_BUFFER_MS = 1_000
        const val REBUFFER_MS = 2_000
    }
}
