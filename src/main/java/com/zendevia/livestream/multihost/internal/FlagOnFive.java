package com.zendevia.livestream.multihost.internal;

/**
 * Shared flag state constructed with true and exposed through INSTANCE.
 */
public final class FlagOnFive extends BooleanFlagState {
    public static final FlagOnFive INSTANCE = new FlagOnFive();

    public FlagOnFive() {
        super(true);
    }
}
