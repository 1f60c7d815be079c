/*
 * Adds attribution to purchase events: enrich reads the commerce config, the last engagement's
 * time and ids, and the saved traffic sources, gathers them into one map and writes that map into
 * every pixel request of the event. Any other event type returns at once, before a repository is
 * read.
 */
package com.zendevia.datatracking.internal.enricher.purchase

import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.commerce.LastEngagementEventRepository
import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository
import com.zendevia.datatracking.internal.commerce.CommerceConfigProvider
import com.zendevia.datatracking.internal.enricher.Enricher
import com.zendevia.datatracking.internal.purchase.PurchaseEvent
import com.zendevia.utility.TimeHelper

/**
 * Attributes a purchase: the last engagement (and the video and channel it was with) when it lies
 * within the engagement attribution window, and the saved traffic sources.
 */
internal class PurchaseEnricher(
    private val lastEngagementEventRepository: LastEngagementEventRepository,
    private val commerceTrackingConfigProvider: CommerceConfigProvider,
    private val timeHelper: TimeHelper,
    private val trafficSourceRepository: TrafficSourceRepository,
) : Enricher {
    override suspend fun enrich(event: TrackingEvent) {
        if (event !is PurchaseEvent) return
        val config = commerceTrackingConfigProvider.fetchCommerceTrackingConfig()
        val properties = mutableMapOf<String, Any>()
        val lastEngagement = lastEngagementEventRepository.getLastEngagementEventMillis()
        val window = config.engagementAttributionWindowHours * 3_600_000L
        // The window is hours turned into milliseconds in Long arithmetic (24 h = 86,400,000 ms).
        // A stored time of 0 or less counts as none, and the bound is inclusive: with 24 hours, an
        // engagement 23 hours old is attributed and one 25 hours old is not.
        if (lastEngagement > 0 && timeHelper.getNowTimeMillis() - lastEngagement <= window) {
            properties["last_engagement_time"] = timeHelper.formatUTC(lastEngagement)
            // Empty ids are skipped as well as null ones, so the keys are never sent blank.
            lastEngagementEventRepository.getLastVideoId()?.takeIf { it.isNotEmpty() }?.let { properties["last_video_id"] = it }
            lastEngagementEventRepository.getLastChannelId()?.takeIf { it.isNotEmpty() }?.let { properties["last_channel_id"] = it }
        }
        // Added whatever the window says, and written last, so a traffic-source key equal to a
        // last_* key replaces it.
        trafficSourceRepository.getTrafficSources()?.let { properties.putAll(it.parameters) }
        event.pixelRequests.forEach { it.putEventProperties(properties) }
    }
}
