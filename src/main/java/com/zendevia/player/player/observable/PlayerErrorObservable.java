/*
 * Lets callers register an ErrorListener for a player's errors.
 */
package com.zendevia.player.player.observable;

import com.zendevia.player.listeners.ErrorListener;

public interface PlayerErrorObservable {
    void addErrorListener(ErrorListener errorListener);
}
