package com.zendevia.analyticsevents.player

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.livestream.LivestreamStatus

/**
 * Both fields are nullable, so consumers must handle either being missing.
 */
data class VideoEngagedEvent(
    val videoInfo: VideoInfo?,
    val livestreamStatus: LivestreamStatus?,
) : AnalyticsEvent
