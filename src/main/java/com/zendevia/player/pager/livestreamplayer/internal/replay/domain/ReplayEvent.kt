package com.zendevia.player.pager.livestreamplayer.internal.replay.domain

/** What a replay timeline emits: the next event reached ([NewEvent]) or, after a seek, all events up to there. */
internal sealed interface ReplayEvent<out T> {
    data class NewEvent<T>(val data: T) : ReplayEvent<T>

    data class ResetEvent<T>(val previousData: List<T>) : ReplayEvent<T>
}
