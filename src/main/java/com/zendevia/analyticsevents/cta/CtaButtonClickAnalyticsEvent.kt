/*
 * Event carrying a call-to-action button's label and action URL, with the video it belongs to.
 */
package com.zendevia.analyticsevents.cta

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.VideoInfo


data class CtaButtonClickAnalyticsEvent(val label: String, val actionUrl: String, val videoInfo: VideoInfo) : AnalyticsEvent
