package com.zendevia.player.common

import com.zendevia.common.feed.FeedElement

/** Something the player plays: its id, its title and the feed element (or other payload) behind it. */
interface Playable {
    val id: String
    val title: String
    val payload: Any?

    /** Where the player fetches the media: a feed element's playback URL unless the playable names another. */
    val url: String
        get() = (payload as? FeedElement)?.playbackUrl.orEmpty()
}
