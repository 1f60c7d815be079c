package com.zendevia.uikit

import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.player.common.Playable

/** The feed element as the players and trackers see it: its id, caption and playback URL. */
fun FeedElement.toPlayable(): Playable = FeedElementPlayable(this)

private data class FeedElementPlayable(override val payload: FeedElement) : Playable {
    override val id: String get() = payload.id
    override val title: String get() = payload.caption
}

/** The livestream's trailer as the player sees it: the livestream's id and caption, the trailer's playback URL. */
fun Livestream.toTrailerPlayable(): Playable = object : Playable {
    override val id: String get() = this@toTrailerPlayable.id
    override val title: String get() = caption
    override val payload: Any get() = this@toTrailerPlayable
    override val url: String get() = trailer.playbackUrl.orEmpty()
}
