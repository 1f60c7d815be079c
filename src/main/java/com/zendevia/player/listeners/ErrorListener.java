package com.zendevia.player.listeners;

import com.zendevia.player.common.Playable;

/** Told when a player fails to play what it was given. */
public interface ErrorListener {
    void onError(Playable playable, Throwable error);
}
