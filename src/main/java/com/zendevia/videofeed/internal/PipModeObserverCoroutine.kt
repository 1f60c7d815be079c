/*
 * Hands each pip state to PipModeCollector; it never completes on its own, so the calling job must
 * be cancelled to stop it.
 */
package com.zendevia.videofeed.internal

internal suspend fun VideoFeedManager.observePipMode() {
    pipObservable.isInPipModeStateFlow
        .collect(PipModeCollector(this))
}
