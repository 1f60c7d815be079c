package com.zendevia.player.pager

import com.zendevia.common.feed.FeedElement

/** One page of the player pager: its stable id, the kind of page it shows and the element behind it. */
internal data class PagerItem(
    val id: Long,
    val type: ItemType,
    val feedElement: FeedElement,
) {
    enum class ItemType { VIDEO, LIVE, TRAILER, REPLAY, COMPLETED }
}
