package com.zendevia.datatracking

import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.datatracking.internal.request.EventRequest
import com.zendevia.player.common.Playable

/**
 * An event to track. [initialize] builds its requests (pixel GETs, naboo POSTs, or the tracking URLs
 * of the playable's config); enrichers then add their properties and the sender sends them.
 */
abstract class TrackingEvent {
    open val playable: Playable? get() = null
    open val playId: String? get() = null

    internal val requests: MutableList<EventRequest> = mutableListOf()

    /** Builds the requests; [configModels] are the tracking URLs the playable's config gives (null: none). */
    open fun initialize(configModels: List<EventConfigModel>?) {}

    /** The pixel requests of this event, which enrichers fill. */
    internal val pixelRequests: List<BasePixelEventRequest>
        get() = requests.filterIsInstance<BasePixelEventRequest>()
}

interface EventTracker {
    fun track(event: TrackingEvent)
}

/** A tracking URL of a playable's config, for the event it names (e.g. "impression", "start"). */
data class EventConfigModel(val eventName: String, val url: String)

/** How the feed that shows the content is laid out. */
enum class Presentation { HORIZONTAL, VERTICAL, GRID }
