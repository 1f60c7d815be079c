/*
 * Singleton player state that passes true to the MultihostPlayerState constructor.
 */
package com.zendevia.livestream.multihost.internal;

public final class Joining extends MultihostPlayerState {
    public static final Joining INSTANCE = new Joining();

    public Joining() {
        super(true);
    }
}
