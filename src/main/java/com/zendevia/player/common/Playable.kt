package com.zendevia.player.common

/** Something the player plays: its id, its title and the feed element (or other payload) behind it. */
interface Playable {
    val id: String
    val title: String
    val payload: Any?
}
