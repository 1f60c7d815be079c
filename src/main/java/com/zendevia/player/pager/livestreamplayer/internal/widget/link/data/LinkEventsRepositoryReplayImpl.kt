/*
 * Builds link events for a replay. observeEvents first loads the stream's details on the IO
 * dispatcher and keeps their link interactions. It then maps each replay action to a link event by
 * matching the action's link entity id against those links. A NewEvent gives one highlight or
 * unhighlight, single or multiple; a ResetEvent rebuilds the highlighted set from all earlier
 * actions. Actions on other entities, or on ids missing from the loaded links, produce nothing.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link.data

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.link.domain.LinkEventsRepository
import com.zendevia.player.common.widget.link.domain.model.LinkEvent
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailResult
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext

/**
 * Link highlights replayed from the recorded actions of the stream [feedElementId]; the links themselves come from
 * the stream's details (its link interactions). A reset (a seek) gives the links highlighted at that moment.
 */
internal class LinkEventsRepositoryReplayImpl(
    private val feedElementId: String,
    private val repository: LivestreamDetailsRepository,
    private val actionsRepository: LivestreamReplayActionsRepository,
    private val logger: LivestreamLogger,
) : LinkEventsRepository {

    /** Empty until the details load; a failed load leaves it empty, so no action maps to a link. */
    private var links: List<Interaction.Link> = emptyList()

    /**
     * The load finishes before the flow is returned, so links is filled before any action is
     * mapped. A failed load is only logged and the flow is still returned.
     */
    override suspend fun observeEvents(): Flow<LinkEvent> {
        withContext(Dispatchers.IO) {
            when (val result = repository.getLivestreamDetail()) {
                is LivestreamDetailResult.Success -> links = result.livestreamDetail.interactions.filterIsInstance<Interaction.Link>()
                is LivestreamDetailResult.Failed ->
                    logger.e(message = "Error fetching livestream detail of $feedElementId", throwable = result.throwable)
            }
        }
        // mapNotNull drops every action that yields no link event, so only link changes reach the
        // widget.
        return actionsRepository.actionsFlow.mapNotNull { event ->
            when (event) {
                is ReplayEvent.NewEvent -> event.data.toEvent()
                is ReplayEvent.ResetEvent -> LinkEvent.Reset(highlightedAfter(event.previousData))
            }
        }
    }

    /**
     * Gives null for entities that are not links and for ids the details do not list; with
     * duplicate ids the first link wins.
     */
    private fun link(entity: LivestreamEntity): Interaction.Link? =
        (entity as? LivestreamEntity.LinkEntity)?.let { linkEntity -> links.firstOrNull { it.id == linkEntity.id } }

    /**
     * A multiple highlight whose entities match no known link gives null rather than an empty
     * event. MultiUnhighlightEntity falls to else here, so it emits nothing as a new event and
     * counts only in highlightedAfter.
     */
    private fun LivestreamReplayAction.toEvent(): LinkEvent? = when (this) {
        is LivestreamReplayAction.HighlightEntity -> link(entity)?.let { LinkEvent.SingleLink.Highlighted(it) }
        is LivestreamReplayAction.UnhighlightEntity -> link(entity)?.let { LinkEvent.SingleLink.UnHighlighted(it) }
        is LivestreamReplayAction.MultiHighlightEntity ->
            entities.mapNotNull(::link).takeIf { it.isNotEmpty() }?.let { LinkEvent.MultipleLink.Highlighted(it) }
        else -> null
    }

    /** A single highlight replaces the set, a multiple one adds to it; unhighlights (single or multiple) remove. */
    private fun highlightedAfter(actions: List<LivestreamReplayAction>): List<Interaction.Link> {
        val highlighted = LinkedHashSet<Interaction.Link>()
        // Actions are applied in order. Example: highlight A, then multi-highlight B and C, then
        // multi-unhighlight B gives [A, C]. A later single highlight of D clears the set and gives
        // [D].
        actions.forEach { action ->
            if (action is LivestreamReplayAction.MultiUnhighlightEntity) {
                // Handled apart from toEvent, which returns null for this action.
                action.entities.mapNotNull(::link).forEach { highlighted.remove(it) }
            }
            when (val event = action.toEvent()) {
                is LinkEvent.SingleLink.Highlighted -> { highlighted.clear(); highlighted.add(event.link) }
                is LinkEvent.SingleLink.UnHighlighted -> highlighted.remove(event.link)
                is LinkEvent.MultipleLink.Highlighted -> highlighted.addAll(event.links)
                else -> Unit
            }
        }
        return highlighted.toList()
    }
}
