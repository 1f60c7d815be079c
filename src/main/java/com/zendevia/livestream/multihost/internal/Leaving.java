package com.zendevia.livestream.multihost.internal;

/**
 * Single shared MultihostPlayerState whose value is fixed to true.
 */
public final class Leaving extends MultihostPlayerState {
    public static final Leaving INSTANCE = new Leaving();

    public Leaving() {
        super(true);
    }
}
