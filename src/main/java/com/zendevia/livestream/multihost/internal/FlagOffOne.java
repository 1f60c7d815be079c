package com.zendevia.livestream.multihost.internal;

/**
 * Single shared BooleanFlagState whose value is fixed to false.
 */
public final class FlagOffOne extends BooleanFlagState {
    public static final FlagOffOne INSTANCE = new FlagOffOne();

    public FlagOffOne() {
        super(false);
    }
}
