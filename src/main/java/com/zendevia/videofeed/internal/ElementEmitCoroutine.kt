package com.zendevia.videofeed.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.yield

/**
 * Coroutine block that yields once and then emits [item] on [VideoFeedManager.eventFlow].
 */
internal fun VideoFeedManager.emitFeedUpdate(item: FeedUpdate): suspend CoroutineScope.() -> Unit = {
    yield()
    eventFlow.emit(item)
}
