/*
 * Lets callers add and remove a ProgressListener, and read the player's current Progress on demand
 * without waiting for a callback.
 */
package com.zendevia.player.player.observable;

import com.zendevia.player.common.Progress;
import com.zendevia.player.listeners.ProgressListener;

public interface PlayerProgressObservable {
    void addProgressListener(ProgressListener listener);

    void removeProgressListener(ProgressListener listener);

    Progress getCurrentProgress();
}
