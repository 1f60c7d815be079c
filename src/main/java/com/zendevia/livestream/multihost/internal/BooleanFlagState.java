package com.zendevia.livestream.multihost.internal;

/** A state of the multi-host player: one shared instance each (FlagOn* / FlagOff*), [enabled] when the engine exists. */
public abstract class BooleanFlagState {
    public final boolean enabled;

    public BooleanFlagState(boolean enabled) {
        this.enabled = enabled;
    }
}
