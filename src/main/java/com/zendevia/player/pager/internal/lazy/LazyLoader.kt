package com.zendevia.player.pager.internal.lazy

/**
 * Both loads suspend, so callers must invoke them from a coroutine.
 */
internal interface LazyLoader {
    suspend fun loadFirstFeedElements(originIndex: Int)

    suspend fun loadNextFeedElement()
}
