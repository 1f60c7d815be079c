/*
 * Moving currentIndex makes feedItems recompute which item autoplays.
 */
package com.zendevia.videofeed.internal

internal fun VideoFeedManager.setCurrentIndex(index: Int) {
    currentIndex.value = index
}
