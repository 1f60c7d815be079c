package com.zendevia.player.common.valsara;

/**
 * Whether the player shows inside a compact story block. Java, so that isInCompactValsaRaView reads as a
 * property and as a call alike.
 */
public final class ValsaRaCompactStateProvider {
    private final boolean isInCompactValsaRaView;

    public ValsaRaCompactStateProvider(boolean isInCompactValsaRaView) {
        this.isInCompactValsaRaView = isInCompactValsaRaView;
    }

    public boolean isInCompactValsaRaView() {
        return isInCompactValsaRaView;
    }
}
