package com.zendevia.livestream.multihost.internal;

/** A state of the multi-host player: one shared instance each, [enabled] when the engine exists. */
public abstract class MultihostPlayerState {
    public final boolean enabled;

    public MultihostPlayerState(boolean enabled) {
        this.enabled = enabled;
    }
}
