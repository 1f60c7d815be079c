/*
 * Turns live link highlight events into domain link events by resolving each event's link entities
 * against a cache of links seen so far. The cache fills from the data source's initial links and
 * each newly added link. observeEvents combines that link stream with the highlight event stream,
 * adds the latest links to the cache on every emission, and maps the latest event against a copy
 * of the cache.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link.data

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.link.LivestreamLink
import com.zendevia.channelconn.link.LivestreamLinkDataSource
import com.zendevia.channelconn.link.LivestreamLinkHighlightEvent
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.link.domain.LinkEventsRepository
import com.zendevia.player.common.widget.link.domain.model.LinkEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

internal class LinkEventsRepositoryLiveImpl(
    private val livestreamLinkDataSource: LivestreamLinkDataSource
) : LinkEventsRepository {
    /**
     * Cache of every link received; it only grows, since nothing here removes entries.
     */
    private val links = mutableSetOf<LivestreamLink>()

    // Initial links merged with each newly added link wrapped in a single-element list.
    private val linksFlow: Flow<Collection<LivestreamLink>> = merge(
        livestreamLinkDataSource.initialLinksFlow,
        livestreamLinkDataSource.newLinkFlow.filterNotNull().map { listOf(it) })

    /**
     * Only link entities resolve, by the first cached link with a matching id; any other entity
     * kind or an unknown id gives null.
     */
    private fun toLink(
        entity: LivestreamEntity,
        links: MutableList<LivestreamLink>
    ): Interaction.Link? {
        if (entity is LivestreamEntity.LinkEntity) {
            return links.find { it.id == entity.id }?.toLivestreamLink()
        }
        return null
    }

    private fun toLinkEvent(
        event: LivestreamLinkHighlightEvent,
        links: MutableList<LivestreamLink>
    ): LinkEvent? {
        // Any event subtype not matched here yields null, which observeEvents filters out.
        return when (event) {
            is LivestreamLinkHighlightEvent.SingleEvent.Highlighted -> toSingleHighlightEvent(
                event,
                links
            )

            is LivestreamLinkHighlightEvent.SingleEvent.UnHighlighted -> toSingleUnHighlightEvent(
                event,
                links
            )

            is LivestreamLinkHighlightEvent.MultiEvent.Highlighted -> toMultipleHighlightEvent(
                event,
                links
            )

            is LivestreamLinkHighlightEvent.ResetEvent -> toLinkResetEvent(event, links)
            else -> null
        }
    }

    private fun toLinkResetEvent(
        resetEvent: LivestreamLinkHighlightEvent.ResetEvent,
        links: MutableList<LivestreamLink>
    ): LinkEvent.Reset {
        // Entities that do not resolve are skipped, so the reset can carry fewer links than the
        // event named, or none.
        val resetLinks =
            resetEvent.highlightedLinkEntity.mapNotNull { toLink(it, links) }
        return LinkEvent.Reset(resetLinks)
    }

    private fun LivestreamLink.toLivestreamLink(): Interaction.Link {
        return Interaction.Link(
            id = this.id,
            prompt = this.prompt,
            url = this.url
        )
    }

    private fun toMultipleHighlightEvent(
        multiEvent: LivestreamLinkHighlightEvent.MultiEvent.Highlighted,
        links: MutableList<LivestreamLink>
    ): LinkEvent.MultipleLink {
        // As with reset, unresolved entities are dropped silently rather than failing the whole
        // event.
        val highlightedLinks =
            multiEvent.linkEntities.mapNotNull { toLink(it, links) }
        return LinkEvent.MultipleLink.Highlighted(highlightedLinks)
    }

    private fun toSingleHighlightEvent(
        singleEvent: LivestreamLinkHighlightEvent.SingleEvent.Highlighted,
        links: MutableList<LivestreamLink>
    ): LinkEvent.SingleLink.Highlighted? {
        // A single event whose entity does not resolve becomes null and is dropped entirely.
        return toLink(singleEvent.linkEntity, links)
            ?.let { LinkEvent.SingleLink.Highlighted(it) }
    }

    private fun toSingleUnHighlightEvent(
        singleEvent: LivestreamLinkHighlightEvent.SingleEvent.UnHighlighted,
        links: MutableList<LivestreamLink>
    ): LinkEvent.SingleLink.UnHighlighted? {
        return toLink(singleEvent.linkEntity, links)
            ?.let { LinkEvent.SingleLink.UnHighlighted(it) }
    }

    override suspend fun observeEvents(): Flow<LinkEvent> {
        // Nothing is emitted until both flows have produced a value. After that, a newly added
        // link re-emits the last highlight event, mapped again with the larger cache.
        return combine(
            linksFlow,
            livestreamLinkDataSource.linkHighlightEventFlow
        ) { newLinks, event ->
            links.addAll(newLinks)
            // The copy gives the mapping a fixed snapshot of the cache.
            toLinkEvent(event, links.toMutableList())
        }.filterNotNull()
    }
}
