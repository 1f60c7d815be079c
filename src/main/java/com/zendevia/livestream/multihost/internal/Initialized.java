package com.zendevia.livestream.multihost.internal;

/**
 * Single shared MultihostPlayerState whose value is fixed to true.
 */
public final class Initialized extends MultihostPlayerState {
    public static final Initialized INSTANCE = new Initialized();

    public Initialized() {
        super(true);
    }
}
