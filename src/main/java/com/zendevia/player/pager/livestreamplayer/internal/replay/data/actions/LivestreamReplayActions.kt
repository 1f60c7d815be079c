package com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions

/** A page of a livestream's actions; [since] is the cursor of the next page (null: this was the last). */
internal data class LivestreamReplayActions(val entries: List<LivestreamReplayAction>, val since: Double?)

internal sealed interface LivestreamReplayActionsApiResult {
    class Success(val actions: LivestreamReplayActions) : LivestreamReplayActionsApiResult

    class Failed(val throwable: Throwable?) : LivestreamReplayActionsApiResult
}
