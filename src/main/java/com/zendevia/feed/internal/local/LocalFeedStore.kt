package com.zendevia.feed.internal.local

import com.zendevia.common.feed.FeedElement
import com.zendevia.feed.FeedLogger
import kotlinx.coroutines.flow.MutableStateFlow

/** Where a feed's loaded elements and its current position are kept. */
internal interface FeedStore {
    val feedElements: MutableStateFlow<List<FeedElement>>
    val currentFeedElementIndex: MutableStateFlow<Int>
}

internal class LocalFeedStore(
    val logger: FeedLogger
) : FeedStore {

    override val feedElements = MutableStateFlow(emptyList<FeedElement>())
    /**
     * -1 means no item is selected; items starts as an empty list.
     */
    override val currentFeedElementIndex = MutableStateFlow(-1)
}
