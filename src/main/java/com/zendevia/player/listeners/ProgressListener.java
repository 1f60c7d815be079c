package com.zendevia.player.listeners;

import com.zendevia.player.common.Progress;

/** Told of the playhead while a player plays. */
public interface ProgressListener {
    void onProgressChanged(Progress progress);
}
