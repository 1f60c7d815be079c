package com.zendevia.feed.internal.local

import com.zendevia.feed.FeedLogger
import com.zendevia.feed.internal.FeedMediaContent
import kotlinx.coroutines.flow.MutableStateFlow

internal class LocalFeedStore(
    val logger: FeedLogger
) : FeedStore {

    val items = MutableStateFlow(emptyList<FeedMediaContent>())
    /**
     * -1 means no item is selected; items starts as an empty list.
     */
    val selectedIndex = MutableStateFlow(-1)
}
