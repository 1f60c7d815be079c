package com.zendevia.livestream.multihost.internal;

/**
 * Single shared BooleanFlagState instance, always holding true.
 */
public final class FlagOnTwo extends BooleanFlagState {
    public static final FlagOnTwo INSTANCE = new FlagOnTwo();

    public FlagOnTwo() {
        super(true);
    }
}
