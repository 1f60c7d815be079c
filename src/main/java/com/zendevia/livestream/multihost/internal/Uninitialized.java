/*
 * Singleton player state that passes false to the MultihostPlayerState constructor.
 */
package com.zendevia.livestream.multihost.internal;

public final class Uninitialized extends MultihostPlayerState {
    public static final Uninitialized INSTANCE = new Uninitialized();

    public Uninitialized() {
        super(false);
    }
}
