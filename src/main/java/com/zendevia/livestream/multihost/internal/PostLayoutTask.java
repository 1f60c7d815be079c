package com.zendevia.livestream.multihost.internal;

/**
 * Posted to the host after a measure pass. The pending flag stops the same task from being queued
 * twice before it runs.
 */
public final class PostLayoutTask implements Runnable {

    public final AspectRatioFrameLayout host;

    // True while this task is posted and has not run yet.
    public boolean pending;

    public PostLayoutTask(AspectRatioFrameLayout host) {
        this.host = host;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Cleared first so that a later measure pass can post this task again.
        this.pending = false;
        this.host.getClass();
    }
}
