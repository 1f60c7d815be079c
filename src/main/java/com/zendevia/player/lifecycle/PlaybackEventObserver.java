package com.zendevia.player.lifecycle;

/** Told of each playback event of the players it is registered on. */
public interface PlaybackEventObserver {
    void onPlayerEvent(PlayerEvent playerEvent);
}
