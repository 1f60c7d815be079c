/*
 * Turns every Int emission into the id of the repository's current feed element and emits it
 * downstream.
 */
package com.zendevia.videofeed.internal

import com.zendevia.common.feed.FeedElement
import com.zendevia.feed.FeedRepository
import kotlinx.coroutines.flow.FlowCollector

internal class CurrentElementIdCollector(
    private val downstream: FlowCollector<String?>,
    private val owner: VideoFeedManager
) : FlowCollector<Int> {
    /**
     * The emitted value is ignored; it only triggers the lookup.
     */
    override suspend fun emit(value: Int) {
        val element: FeedElement? = owner.feedRepository.getCurrentFeedElement()
        // If there is no current element, null is emitted.
        downstream.emit(element?.id)
    }
}
