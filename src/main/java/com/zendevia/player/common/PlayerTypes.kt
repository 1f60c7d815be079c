package com.zendevia.player.common

/** Positions in milliseconds: the playhead, how far it is buffered, and the media's duration. */
data class Progress(val current: Long, val buffer: Long, val max: Long)

enum class RepeatMode { NONE, ONE }

/** The states a player reports to its [com.zendevia.player.listeners.StateListener]s. */
sealed class PlayerState {
    object Idle : PlayerState()
    object Buffering : PlayerState()
    object Prepared : PlayerState()
    object Playing : PlayerState()
    data class Paused(val currentPosition: Long) : PlayerState()
    object Ended : PlayerState()
    data class Error(val error: Throwable) : PlayerState()
}
