package com.zendevia.datatracking.internal.enricher

import com.zendevia.datatracking.TrackingEvent

/** Adds what it knows to an event's pixel requests before they are sent. */
internal interface Enricher {
    suspend fun enrich(event: TrackingEvent)
}
