/*
 * Lets callers add and remove a StateListener that follows a player's playback state.
 */
package com.zendevia.player.player.observable;

import com.zendevia.player.listeners.StateListener;

public interface PlayerPlaybackObservable {
    void addPlayerStateListener(StateListener listener);

    void removePlayerStateListener(StateListener listener);
}
