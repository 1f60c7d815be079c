package com.zendevia.livestream.multihost.internal;

/**
 * Single shared BooleanFlagState whose value is fixed to true.
 */
public final class FlagOnFour extends BooleanFlagState {
    public static final FlagOnFour INSTANCE = new FlagOnFour();

    public FlagOnFour() {
        super(true);
    }
}
