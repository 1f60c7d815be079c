package com.zendevia.livestream.multihost.internal;

/**
 * Single shared BooleanFlagState whose value is fixed to true.
 */
public final class FlagOnOne extends BooleanFlagState {
    public static final FlagOnOne INSTANCE = new FlagOnOne();

    public FlagOnOne() {
        super(true);
    }
}
