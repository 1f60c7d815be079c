package com.zendevia.livestream.multihost.internal;

/**
 * Single shared MultihostPlayerState whose value is fixed to false.
 */
public final class Destroyed extends MultihostPlayerState {
    public static final Destroyed INSTANCE = new Destroyed();

    public Destroyed() {
        super(false);
    }
}
