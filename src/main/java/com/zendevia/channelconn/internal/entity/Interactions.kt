package com.zendevia.channelconn.internal.entity

import com.zendevia.channelconn.internal.LivestreamMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * The interactions of one type on the channel: those listed in the join reply ("interactions"), and each one
 * the host creates later ("create_interaction" with an "interaction" map), parsed by [parse].
 */
internal fun <T> Flow<LivestreamMessage>.initialInteractions(parse: (Map<String, Any?>) -> T?): Flow<List<T>> = mapNotNull { message ->
    if (message.eventType == "phx_reply" && message.status != "error") {
        @Suppress("UNCHECKED_CAST")
        (message.payload["interactions"] as? List<Map<String, Any?>>)?.mapNotNull(parse)
    } else null
}

internal fun <T> Flow<LivestreamMessage>.newInteractions(parse: (Map<String, Any?>) -> T?): Flow<T> = mapNotNull { message ->
    @Suppress("UNCHECKED_CAST")
    if (message.eventType == "create_interaction") (message.payload["interaction"] as? Map<String, Any?>)?.let(parse) else null
}

/** The entities that an highlight event makes current: null where the event does not change them. */
internal val EntityEvent.highlighted
    get() = when (this) {
        is HighlightEntity -> listOf(entity)
        is HighlightEntities -> entities
        is HighlightedEntitiesReply -> entities
        else -> null
    }
