package com.zendevia.livestream.multihost.internal;

/**
 * Shared flag state constructed with false and exposed through INSTANCE.
 */
public final class FlagOffThree extends BooleanFlagState {
    public static final FlagOffThree INSTANCE = new FlagOffThree();

    public FlagOffThree() {
        super(false);
    }
}
