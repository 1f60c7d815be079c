package com.zendevia.player.listeners;

/** Told when a player's sound is muted or unmuted. */
public interface MuteListener {
    void onMuteChanged(boolean isMuted);
}
