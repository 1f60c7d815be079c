/*
 * Singleton player state that passes true to the MultihostPlayerState constructor.
 */
package com.zendevia.livestream.multihost.internal;

public final class Left extends MultihostPlayerState {
    public static final Left INSTANCE = new Left();

    public Left() {
        super(true);
    }
}
