/*
 * Value type for one livestream socket message, made of an event type, a key-value payload and an
 * optional status.
 */
package com.zendevia.channelconn.internal

internal class LivestreamMessage(
    val eventType: String,
    val payload: Map<String, Any?>,
    val status: String?
) {
    /**
     * Two messages are equal when all three fields match, with the payload maps compared entry by
     * entry.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LivestreamMessage) return false

        if (eventType != other.eventType) return false
        if (payload != other.payload) return false
        if (status != other.status) return false

        return true
    }

    /**
     * The hash combines the same three fields as equals, with a null status contributing 0, so
     * equal messages always hash alike.
     */
    override fun hashCode(): Int {
        var result = eventType.hashCode()
        result = 31 * result + payload.hashCode()
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LivestreamMessage(eventType=$eventType, payload=$payload, status=$status)"
    }
}
