package com.zendevia.player.pager.livestreamplayer.internal.replay.analytics

/** What a viewer does on a replay that is tracked (see [ReplayEventsMapper]). */
internal sealed interface ReplayEvent {
    /** A highlighted product's card was clicked: its store and currency. */
    class ClickedHighlightedProduct(storeId: String?, val currencyCode: String?) : ReplayEvent {
        val businessStoreId: String? = storeId
    }
}
