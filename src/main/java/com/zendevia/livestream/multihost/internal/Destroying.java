package com.zendevia.livestream.multihost.internal;

/**
 * Single shared MultihostPlayerState instance, always holding false.
 */
public final class Destroying extends MultihostPlayerState {
    public static final Destroying INSTANCE = new Destroying();

    public Destroying() {
        super(false);
    }
}
