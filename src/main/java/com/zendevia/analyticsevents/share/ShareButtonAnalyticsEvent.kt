/*
 * Event carrying only the VideoInfo of the video whose share button was used.
 */
package com.zendevia.analyticsevents.share

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.VideoInfo


data class ShareButtonAnalyticsEvent(val videoInfo: VideoInfo) : AnalyticsEvent
