/*
 * Link highlight events that LinkDataSourceImpl derives from EntityManager's highlight events.
 */
package com.zendevia.channelconn.link

import com.zendevia.channelconn.LivestreamEntity

sealed interface LivestreamLinkHighlightEvent {
    sealed interface SingleEvent : LivestreamLinkHighlightEvent {
        val linkEntity: LivestreamEntity
        data class Highlighted(override val linkEntity: LivestreamEntity) : SingleEvent
        data class UnHighlighted(override val linkEntity: LivestreamEntity) : SingleEvent
    }
    sealed interface MultiEvent : LivestreamLinkHighlightEvent {
        data class Highlighted(val linkEntities: List<LivestreamEntity>) : MultiEvent
    }
    /**
     * Sent for each HighlightedEntitiesReply; an empty list means no link is highlighted.
     */
    data class ResetEvent(val highlightedLinkEntity: List<LivestreamEntity>) : LivestreamLinkHighlightEvent
}
