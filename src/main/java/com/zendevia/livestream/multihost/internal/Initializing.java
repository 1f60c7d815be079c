/*
 * Singleton player state that passes false to the MultihostPlayerState constructor.
 */
package com.zendevia.livestream.multihost.internal;

public final class Initializing extends MultihostPlayerState {
    public static final Initializing INSTANCE = new Initializing();

    public Initializing() {
        super(false);
    }
}
