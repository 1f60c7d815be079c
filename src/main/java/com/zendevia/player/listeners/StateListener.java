package com.zendevia.player.listeners;

import com.zendevia.player.common.Playable;
import com.zendevia.player.common.PlayerState;
import com.zendevia.player.player.Player;

/** Told of each state a player enters, with what it plays. */
public interface StateListener {
    void onPlayerEvent(PlayerState state, Playable playable, Player player);
}
