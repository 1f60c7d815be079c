/*
 * Gives the link interactions from the join reply and from "create_interaction" pushes. It also
 * maps EntityManager's highlight events to LivestreamLinkHighlightEvent, keeping only link
 * entities and dropping events that carry none.
 */
package com.zendevia.channelconn.internal.link

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.LivestreamWebSocketControllerImpl
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.internal.entity.EntityManager
import com.zendevia.channelconn.internal.entity.HighlightEntities
import com.zendevia.channelconn.internal.entity.HighlightEntity
import com.zendevia.channelconn.internal.entity.HighlightedEntitiesReply
import com.zendevia.channelconn.internal.entity.UnhighlightEntities
import com.zendevia.channelconn.internal.entity.UnhighlightEntity
import com.zendevia.channelconn.internal.entity.initialInteractions
import com.zendevia.channelconn.internal.entity.newInteractions
import com.zendevia.channelconn.link.LivestreamLink
import com.zendevia.channelconn.link.LivestreamLinkDataSource
import com.zendevia.channelconn.link.LivestreamLinkHighlightEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

/** Links the host shows: "link" interactions and the highlight events of link entities. */
internal class LinkDataSourceImpl(
    messageObservable: MessageObservable,
    entityManager: EntityManager
) : LivestreamLinkDataSource {
    /**
     * Requires a LivestreamWebSocketControllerImpl, or construction throws ClassCastException.
     */
    private val messages = (messageObservable as LivestreamWebSocketControllerImpl).messageFlow
    /**
     * toSet drops links equal to one already listed. Each successful join reply that has an
     * interactions list emits a new set.
     */
    override val initialLinksFlow: Flow<Set<LivestreamLink>> = messages.initialInteractions(::parseLink).map { it.toSet() }
    /**
     * Non-link interactions are dropped inside newInteractions, so no null is emitted from here.
     */
    override val newLinkFlow: Flow<LivestreamLink?> = messages.newInteractions(::parseLink)
    /**
     * A multi-entity unhighlight becomes a single UnHighlighted event for its first link only,
     * while a multi highlight keeps every link. A HighlightedEntitiesReply always yields a
     * ResetEvent, even with an empty list, which clears the set when no link is highlighted.
     */
    override val linkHighlightEventFlow: Flow<LivestreamLinkHighlightEvent> = entityManager.highlightFlow.mapNotNull { event ->
        when (event) {
            is HighlightEntity -> (event.entity as? LivestreamEntity.LinkEntity)?.let { LivestreamLinkHighlightEvent.SingleEvent.Highlighted(it) }
            is UnhighlightEntity -> (event.entity as? LivestreamEntity.LinkEntity)?.let { LivestreamLinkHighlightEvent.SingleEvent.UnHighlighted(it) }
            is HighlightEntities -> event.entities.filterIsInstance<LivestreamEntity.LinkEntity>().takeIf { it.isNotEmpty() }
                ?.let { LivestreamLinkHighlightEvent.MultiEvent.Highlighted(it) }
            is UnhighlightEntities -> event.entities.filterIsInstance<LivestreamEntity.LinkEntity>().firstOrNull()
                ?.let { LivestreamLinkHighlightEvent.SingleEvent.UnHighlighted(it) }
            is HighlightedEntitiesReply -> LivestreamLinkHighlightEvent.ResetEvent(event.entities.filterIsInstance<LivestreamEntity.LinkEntity>())
            else -> null
        }
    }

    /**
     * A missing id becomes the text "null". The url may be null, and the prompt defaults to empty.
     */
    private fun parseLink(map: Map<String, Any?>): LivestreamLink? =
        if (map["interaction_type"] == "link") LivestreamLink(map["id"].toString(), map["prompt"] as? String ?: "", map["url"] as? String) else null
}
