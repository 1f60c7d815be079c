/*
 * Runs each tracked event through a background pipeline: filtering, config lookup, initialization,
 * enrichment and sending, then records engagement state. An event is dropped when any filter's
 * passes returns true. After sending, the first pixel request that is not blocked stamps the last
 * engagement time. The playable id and channel id are then stored. Enrichers run only after
 * initialize, so they see the initialized event.
 */
package com.zendevia.datatracking.internal.tracker

import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.EventTrackingRepository
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.commerce.LastEngagementEventRepository
import com.zendevia.datatracking.internal.commerce.CommerceConfigProvider
import com.zendevia.datatracking.internal.commerce.engagement.EngagementEventFilter
import com.zendevia.datatracking.internal.enricher.Enricher
import com.zendevia.datatracking.internal.filters.EventFilter
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.datatracking.internal.sender.EventSender
import com.zendevia.utility.TimeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DefaultEventTracker(
    private val eventTrackingRepository: EventTrackingRepository,
    private val enrichers: List<Enricher>,
    private val eventSender: EventSender,
    private val filters: List<EventFilter>,
    private val lastEngagementEventRepository: LastEngagementEventRepository,
    private val engagementEventFilter: EngagementEventFilter,
    private val commerceSettingsRepository: CommerceConfigProvider,
    private val timeHelper: TimeHelper,
    private val feedResourceInfoProvider: FeedResourceInfoProvider?
) : EventTracker {

    /**
     * Each track call launches its own coroutine in this scope, so track returns at once and
     * separate events may finish in any order.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    override fun track(event: TrackingEvent) {
        coroutineScope.launch {
            // An event matched by any filter is dropped
            if (passesFilters(event)) {
                return@launch
            }

            // Config models are fetched only when both playable and playId are non-null; otherwise
            // initialize receives null.
            val vastModel = event.playable?.let { playable ->
                event.playId?.let { playId ->
                    eventTrackingRepository.getConfigModels(
                        playable = playable,
                        playId = playId
                    )
                }
            }

            event.initialize(vastModel)

            // Enrichers run in list order, each working on the same event object.
            enrichers.forEach { it.enrich(event) }

            eventSender.sendEvents(event)

            trackCommerceEngagement(event)

            saveLastPlayableIds(event)
        }
    }

    private suspend fun trackCommerceEngagement(event: TrackingEvent) {
        val pixelEventRequests = event.requests.filterIsInstance<BasePixelEventRequest>()
        if (pixelEventRequests.isEmpty()) {
            return
        }
        for (request in pixelEventRequests) {
            // The commerce config is fetched again for every pixel request the loop reaches.
            val commerceTrackingConfig = commerceSettingsRepository.fetchCommerceTrackingConfig()
            val engagementEventBlockList = commerceTrackingConfig.engagementTrackingBlockList
            val engagementEventAllowList = commerceTrackingConfig.engagementTrackingAllowList

            val eventName = request.eventName
            val matchesBlocklist = engagementEventFilter.matcher.matches(eventName, engagementEventBlockList)
            // The allow list overrides the block list, so a name matching both lists still counts
            // as engagement. A name matching neither list also counts.
            val isEventBlocked = matchesBlocklist && !engagementEventFilter.matcher.matches(eventName, engagementEventAllowList)
            if (isEventBlocked) {
                continue
            }
            val now = timeHelper.getNowTimeMillis()
            lastEngagementEventRepository.saveLastEngagementEventMillis(now)
            // At most one timestamp is saved per event, even when several pixel requests qualify.
            return // Return when first engagement event is found
        }
    }

    private suspend fun saveLastPlayableIds(event: TrackingEvent) {
        // Each id is saved only when present. The channel id comes from the provider, not from the
        // event.
        event.playable?.id?.let { lastEngagementEventRepository.saveLastVideoId(it) }
        feedResourceInfoProvider?.channelId?.let { lastEngagementEventRepository.saveLastChannelId(it) }
    }

    private suspend fun passesFilters(event: TrackingEvent): Boolean {
        return when {
            // With no filters nothing is dropped. Otherwise any stops at the first filter
            // returning true.
            filters.isEmpty() -> false
            else -> filters.any { it.passes(event) }
        }
    }
}
