package com.zendevia.livestream.multihost.internal;

/**
 * Shared flag state constructed with false and exposed through INSTANCE.
 */
public final class FlagOffFour extends BooleanFlagState {
    public static final FlagOffFour INSTANCE = new FlagOffFour();

    public FlagOffFour() {
        super(false);
    }
}
