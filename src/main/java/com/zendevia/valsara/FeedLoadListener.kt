package com.zendevia.valsara

/** The load states of the story block's feed. */
enum class FeedLoadState { Loading, EmptyFeed, FeedLoaded, EndOfFeed }

fun interface FeedLoadListener {
    fun onFeedLoadStateChanged(feedLoadState: FeedLoadState)
}

fun interface ValsaRaShoppingOverlayListener {
    fun onShoppingOverlayStateChanged(isOpen: Boolean)
}
