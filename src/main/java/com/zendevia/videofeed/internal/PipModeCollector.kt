package com.zendevia.videofeed.internal

import kotlinx.coroutines.flow.FlowCollector

internal class PipModeCollector(
    private val feedManager: VideoFeedManager
) : FlowCollector<Boolean> {
    /**
     * Only entering picture-in-picture owned by this embed instance stops playback; leaving it
     * changes nothing here.
     */
    override suspend fun emit(value: Boolean) {
        if (value &&
            feedManager.pipObservable.embedInstanceId ==
            feedManager.embedInstanceId
        ) {
            // This feed's element went to picture-in-picture: stop the autoplay playback here.
            feedManager.playbackJob?.cancel()
            feedManager.autoplayPlayerManager.releasePlayer()
        }
    }
}
