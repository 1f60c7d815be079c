package com.zendevia.player.listeners

/** Told when a player is muted or unmuted. */
interface MuteListener {
    fun onMuteChanged(muted: Boolean)
}
