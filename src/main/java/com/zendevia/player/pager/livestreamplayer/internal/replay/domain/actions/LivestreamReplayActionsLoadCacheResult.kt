package com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions

// Not sealed: its users switch on Failed alone.
internal interface LivestreamReplayActionsLoadCacheResult {
    object Success : LivestreamReplayActionsLoadCacheResult

    data class Failed(val throwable: Throwable?) : LivestreamReplayActionsLoadCacheResult
}
