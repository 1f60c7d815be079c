package com.zendevia.player.common

/**
 * What a player plays: [id] names the content, [url] is where its media is fetched from,
 * [payload] is the feed item it was made from (a FeedElement, a Streamable ...), read by the
 * analytics and tracking mappers, and [title] is its caption.
 */
data class Playable(val id: String, val url: String, val payload: Any? = null, val title: String = "")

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
