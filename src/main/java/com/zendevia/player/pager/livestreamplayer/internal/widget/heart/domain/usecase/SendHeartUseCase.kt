/*
 * Reports a user-sent like for the current video to the host app's analytics reporter; the
 * VideoInfo is fixed when the use case is constructed.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.usecase

import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent

internal class SendHeartUseCase(
    private val videoInfo: VideoInfo,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter,
) {
    /**
     * Each call reports exactly one UserSentLike event, and repeated calls are not merged.
     */
    operator fun invoke() {
        hostAppAnalyticsReporter.report(
            LivestreamAnalyticEvent.UserSentLike(videoInfo),
        )
    }
}
