package com.zendevia.uikit

import com.zendevia.common.feed.FeedElement
import com.zendevia.player.common.Playable

/** The feed element as the players and trackers see it: its id, caption and playback URL. */
fun FeedElement.toPlayable(): Playable = FeedElementPlayable(this)

private data class FeedElementPlayable(override val payload: FeedElement) : Playable {
    override val id: String get() = payload.id
    override val title: String get() = payload.caption
}
