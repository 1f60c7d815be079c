package com.zendevia.livestream.multihost.internal;

/**
 * Single shared BooleanFlagState instance, always holding false.
 */
public final class FlagOffTwo extends BooleanFlagState {
    public static final FlagOffTwo INSTANCE = new FlagOffTwo();

    public FlagOffTwo() {
        super(false);
    }
}
