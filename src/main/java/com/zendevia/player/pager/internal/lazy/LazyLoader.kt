/*
 * Suspending source of feed elements: first a batch for a selected index, then one element per
 * call.
 */
package com.zendevia.player.pager.internal.lazy

import com.zendevia.common.feed.FeedElement

internal interface LazyLoader {
    suspend fun loadFirstFeedElements(selectedIndex: Int): List<FeedElement>

    suspend fun loadNextFeedElement(): FeedElement?
}
