package com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages

// Not sealed: its users switch on Failed alone.
internal interface LivestreamReplayMessagesLoadCacheResult {
    object Success : LivestreamReplayMessagesLoadCacheResult

    data class Failed(val throwable: Throwable?) : LivestreamReplayMessagesLoadCacheResult
}
