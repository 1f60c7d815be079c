/*
 * Builds a functional event request whose URL is a base URL, looked up in the global DI scope,
 * followed by the endpoint. Properties go into a concurrent map through putProperties and are read
 * back as a copy. Equality and hashing use only the event name, the endpoint and the functional
 * flag, so two requests with different properties still compare equal.
 */
package com.zendevia.datatracking.internal.request

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import java.util.concurrent.ConcurrentHashMap

internal class BaseNabooEventRequest(private val endPoint: String) : EventRequest {

    override val eventName: String = "video_started_playing"

    override val isFunctional: Boolean = true

    /**
     * The base URL is resolved once, at construction, and the constructor throws
     * IllegalStateException if no String is bound under that qualifier.
     */
    private val baseUrl: String =
        GlobalDiScope.provide(createKey("NABOO_BASE_URL_QUALIFIER", String::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${String::class.java}")

    override val fullUrl: String
        get() = "$baseUrl$endPoint"

    /**
     * A concurrent map lets putProperties and the properties getter be called from different
     * threads.
     */
    private val _properties = ConcurrentHashMap<String, Any>()

    /**
     * Returns a snapshot, so later putProperties calls don't change a map the caller already
     * holds.
     */
    override val properties: Map<String, Any>
        get() = _properties.toMap()

    internal fun putProperties(map: Map<String, Any>) = _properties.putAll(map)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseNabooEventRequest) return false
        if (eventName != other.eventName) return false
        if (endPoint != other.endPoint) return false
        return isFunctional == other.isFunctional
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + endPoint.hashCode()
        result = 31 * result + if (isFunctional) 1 else 0
        return result
    }

    override fun toString(): String =
        "BaseNabooEventRequest(eventName=$eventName, endPoint=$endPoint, isFunctional=$isFunctional)"
}
