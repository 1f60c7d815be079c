package com.zendevia.tracking.filter

import com.zendevia.datatracking.internal.sender.SenderLevelFilter
import com.zendevia.di.module.DiModule

/** Decides which tracking events are not sent (by event name). */
interface TrackingFilter {
    suspend fun shouldDrop(eventName: String): Boolean
}

/** The tracking filter is the sender's level filter (tracking level and the backend's event settings). */
val trackingFilterServiceModule: DiModule.() -> Unit = {
    singleProvide<TrackingFilter> { provide<SenderLevelFilter>() }
}
