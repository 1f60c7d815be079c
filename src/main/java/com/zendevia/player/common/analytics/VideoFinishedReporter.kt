/*
 * Reports a video finished event after a 100 ms delay on the main dispatcher. A new finish event
 * for the same video id cancels the pending report first, so a quick burst yields one report.
 */
package com.zendevia.player.common.analytics

import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.player.VideoFinishedEvent
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoFinishedReporter(private val analyticsReporter: HostAppAnalyticsReporter) {

    private var lastCompletedVideoId: String? = null
    private var reportCompletedVideoJob: Job? = null
    private val uiScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + CoroutineName("VideoCompletedReporter")
    )

    fun report(event: VideoFinishedEvent) {
        val videoInfo = event.videoInfo
        // Debounce repeated finish events of the same video
        if (videoInfo?.id == lastCompletedVideoId) {
            // Only a matching id cancels; a finish for a different video leaves the earlier
            // pending report running, so both are sent. Finish events for "v1" at 0 and 50 ms give
            // one report near 150 ms.
            reportCompletedVideoJob?.cancel()
        }

        lastCompletedVideoId = videoInfo?.id
        reportCompletedVideoJob = uiScope.launch {
            delay(VIDEO_FINISHED_DEBOUNCE_INTERVAL)
            analyticsReporter.report(
                VideoFinishedEvent(videoInfo = videoInfo)
            )
        }
    }

    companion object {
        private const val VIDEO_FINISHED_DEBOUNCE_INTERVAL = 100L
    }
}
