/*
 * Models an event request whose URL is supplied whole and which never sends any properties.
 */
package com.zendevia.datatracking.internal.request

internal data class AnonymousEventRequest(
    override val eventName: String,
    private val fullWebAddress: String,
    override val isFunctional: Boolean
) : EventRequest {

    override val fullUrl: String
        get() = fullWebAddress

    override val properties: Map<String, Any>
        get() = emptyMap()
}
