package com.zendevia.livestream.multihost.internal;

/**
 * Single shared MultihostPlayerState instance, always holding true.
 */
public final class Streaming extends MultihostPlayerState {
    public static final Streaming INSTANCE = new Streaming();

    public Streaming() {
        super(true);
    }
}
