package com.zendevia.common.feed

/** How a feed view lays out its items. */
enum class FeedLayout {
    GRID,
    HORIZONTAL,
    VERTICAL,
}

/** Where a feed item's title goes: over the thumbnail, or below it. */
enum class FeedTitlePosition {
    NESTED,
    STACKED,
}
