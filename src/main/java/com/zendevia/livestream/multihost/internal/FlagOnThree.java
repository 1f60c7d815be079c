package com.zendevia.livestream.multihost.internal;

/**
 * Shared flag state constructed with true and exposed through INSTANCE.
 */
public final class FlagOnThree extends BooleanFlagState {
    public static final FlagOnThree INSTANCE = new FlagOnThree();

    public FlagOnThree() {
        super(true);
    }
}
