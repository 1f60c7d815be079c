package com.zendevia.datatracking.internal.request

/** One HTTP request that sends (part of) a tracking event. Functional requests are sent whatever the filters say. */
internal interface EventRequest {
    val eventName: String
    val fullUrl: String
    val properties: Map<String, Any>
    val isFunctional: Boolean
}

/** A request to the pixel collector. */
internal interface PixelRequest
